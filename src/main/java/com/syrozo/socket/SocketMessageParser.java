/*
 * Reads one framed message from a socket channel: a 4-byte message ID, a gzip flag byte, an
 * encrypted flag byte, a 4-byte body length, then the body. parser fills a SocketMessage piece by
 * piece, using readFully for each fixed-size header field and readContent for the body. It
 * un-gzips the body when that flag byte is 1 and decodes it as UTF-8. Any failure, including a
 * connection closed mid-frame, is rethrown as SyroZoException.
 */
package com.syrozo.socket;

import com.syrozo.exception.SyroZoException;
import com.syrozo.socket.bean.SocketMessage;
import com.syrozo.util.AndroidUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class SocketMessageParser {
    /**
     * Caps the body read buffer, so a large declared length does not allocate a buffer of that
     * size up front.
     */
    private static final int READ_CHUNK_SIZE = 8192;
    public SocketMessage parser(SocketChannel socketChannel) throws SyroZoException {
        try {
            SocketMessage pushMessage = new SocketMessage();
            ByteBuffer fourBytesBuffer = ByteBuffer.allocate(4);
            ByteBuffer oneByteBuffer = ByteBuffer.allocate(1);
            // 读取消息ID
            readFully(socketChannel, fourBytesBuffer);
            pushMessage.setMessageID(AndroidUtil.bytes2Int(fourBytesBuffer.array()));
            // Reset so the same buffer can be filled again for the length field; without it
            // readFully would find no room and return at once.
            fourBytesBuffer.clear();

            // 读取是否压缩
            readFully(socketChannel, oneByteBuffer);
            if (oneByteBuffer.array()[0] == 1) {
                pushMessage.setGzip(true);
            }
            oneByteBuffer.clear();
            // 读取是否加密
            readFully(socketChannel, oneByteBuffer);
            if (oneByteBuffer.array()[0] == 1) {
                pushMessage.setEncrypted(true);
            }
            oneByteBuffer.clear();
            // 读取消息内容长度
            readFully(socketChannel, fourBytesBuffer);
            // setContentBody later replaces this with the byte count of the decoded string.
            pushMessage.setContentLength(AndroidUtil.bytes2Int(fourBytesBuffer.array()));
            // 读取消息内容
            int contentLength = pushMessage.getContentLength();
            if (contentLength < 0) {
                throw new IOException("Invalid content length: " + contentLength);
            }
            fourBytesBuffer.clear();
            // A zero length yields an empty array and so an empty body.
            byte[] messageContentBytes = readContent(socketChannel, contentLength);
            byte[] encryMessageContentBuffer;
            if (pushMessage.isGzip()) {
                encryMessageContentBuffer = AndroidUtil.unGZip(messageContentBytes);
            } else {
                encryMessageContentBuffer = messageContentBytes;
            }
            String contentBody = new String(encryMessageContentBuffer, "UTF-8");
            pushMessage.setContentBody(contentBody);
            return pushMessage;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    private static byte[] readContent(SocketChannel socketChannel, int length) throws IOException {
        // Example: length 20000 gives an 8192-byte chunk; the loop asks for 8192, 8192, then 3616
        // bytes, more rounds if a read comes back short.
        int chunkSize = Math.min(length, READ_CHUNK_SIZE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        ByteBuffer chunk = ByteBuffer.allocate(chunkSize);
        int remaining = length;
        while (remaining > 0) {
            chunk.clear();
            // Limiting to remaining keeps the read from taking bytes of the next frame off the
            // channel.
            chunk.limit(Math.min(remaining, chunk.capacity()));
            int read = socketChannel.read(chunk);
            if (read < 0) {
                throw new EOFException("Connection closed before message body was complete");
            }
            out.write(chunk.array(), 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    private static void readFully(SocketChannel socketChannel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            // A read of 0 bytes just loops again; only -1 (end of stream) aborts.
            if (socketChannel.read(buffer) < 0) {
                throw new EOFException("Connection closed before message header was complete");
            }
        }
    }

}
