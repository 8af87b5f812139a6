/*
 * Replacement server written for this app: starts the HTTP server (127.0.0.1:80, hosts told apart
 * by the Host header) and the push socket (127.0.0.1:21001) on one shared in-memory state, then
 * prints "ready". Usage: java -cp <test classpath> stubserver.StubServers [data file]
 * (default stubs/server-data.json, relative to the working directory).
 */
package stubserver;

public class StubServers {

    public static void main(String[] args) throws Exception {
        State state = new State(args.length > 0 ? args[0] : "stubs/server-data.json");
        state.push = new PushServerStub(state);
        new HttpServerStub(state).start();
        state.push.start();
        System.out.println("ready");
        System.out.flush();
    }
}
