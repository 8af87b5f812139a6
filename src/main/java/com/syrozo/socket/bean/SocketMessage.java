/*
 * Models one socket frame (message ID, gzip and encrypted flags, body length, body string) and
 * converts it to and from bytes. Static factories build outgoing requests; each sets a fixed
 * message ID and, where it takes arguments, a JSON body through setContentBody, which keeps the
 * length equal to the body's byte count. getSocketMessageBytes writes a 10-byte header plus body.
 * getSocketMessage reads the same layout from a byte array and returns null on short or
 * inconsistent input. getContentBody(Class) maps the JSON body onto a SocketMessageBody subclass
 * by field name.
 */
package com.syrozo.socket.bean;

import android.text.TextUtils;

import com.syrozo.util.AndroidUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketMessage {

    // 消息的ID
    private int mMessageID;
    // 是否压缩
    private boolean isGzip;
    // 是否加密
    private boolean isEncrypted;
    // 消息内容的长度
    private int mContentLength;
    // 请求内容
    private String mContentBody;

    public SocketMessage() {
    }

    public int getMessageID() {
        return mMessageID;
    }

    public void setMessageID(int messageID) {
        this.mMessageID = messageID;
    }

    public boolean isGzip() {
        return isGzip;
    }

    public void setGzip(boolean isGzip) {
        this.isGzip = isGzip;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public int getContentLength() {
        return mContentLength;
    }

    /**
     * setContentBody overwrites this, and getSocketMessageBytes sizes its array from it.
     */
    public void setContentLength(int contentLength) {
        this.mContentLength = contentLength;
    }

    public String getContentBody() {
        return mContentBody;
    }

    /**
     * 获取Bean
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public <T extends SocketMessageBody> T getContentBody(Class<T> clazz) {
        T object = null;
        try {
            // clazz needs an accessible no-argument constructor; otherwise the instantiation
            // exception makes the method return null, as does a body that is not valid JSON.
            object = clazz.newInstance();
            JSONObject jsonObject = new JSONObject(mContentBody);

            // Only fields declared on clazz itself are filled, not inherited ones.
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                try {
                    // Each field takes the JSON value under its own name; e.g. body {"roomid":5}
                    // gives LoginSquareMessageResponseBody.roomid 5. A missing key gives null,
                    // which an int field rejects, so the exception is swallowed and the field
                    // keeps its default 0.
                    field.set(object, jsonObject.opt(field.getName()));
                } catch (IllegalArgumentException | NullPointerException | IllegalAccessException e) {
                }
            }
        } catch (JSONException | IllegalAccessException | InstantiationException e) {
            object = null;
        }
        return object;
    }

    /**
     * 设置内容Body
     *
     * @param contentBody
     */
    public void setContentBody(String contentBody) {
        this.mContentBody = contentBody;
        // Length is the byte count in the platform default charset, e.g. "abc" gives 3; null or
        // empty gives 0.
        if (TextUtils.isEmpty(mContentBody)) {
            this.mContentLength = 0;
        } else {
            this.mContentLength = this.mContentBody.getBytes().length;
        }
    }

    @Override
    public String toString() {
        return
                "MessageID=" + this.mMessageID +
                        "   isGzip=" + this.isGzip +
                        "   isEncrypted=" + this.isEncrypted +
                        "   ContentLength=" + this.mContentLength +
                        "   ContentBody=" + this.mContentBody;
    }

    /**
     * Same bytes as getSocketMessageBytes(this).
     */
    public byte[] getBytes() {
        return getSocketMessageBytes(this);
    }


    /////////////////////////////拼装请求消息
    /*
	 * 登录
	 */
    public static SocketMessage getLoginRequestMessage(String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
        } catch (JSONException e) {

        }
        SocketMessage message = new SocketMessage();
        // Each factory uses its own fixed ID; the body is the JSON object's text.
        message.setMessageID(11001);
        message.setContentBody(jsonObject.toString());
        return message;
    }

    /**
     * 游客登录
     *
     * @param clientid
     * @param mSign
     * @return
     */
    public static SocketMessage getVistorLoginRequestMessage(String clientid, String mSign) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientid", clientid);
            jsonObject.put("sign", mSign);
        } catch (JSONException e) {

        }
        SocketMessage message = new SocketMessage();
        message.setMessageID(11010);
        message.setContentBody(jsonObject.toString());
        return message;
    }

    /**
     * 游客退出
     *
     * @param squareid
     * @return
     */
    public static SocketMessage getVistorLogoutRequestMessage(int squareid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", squareid);
        } catch (JSONException e) {

        }
        SocketMessage message = new SocketMessage();
        message.setMessageID(11011);
        message.setContentBody(jsonObject.toString());
        return message;
    }

    /*
     * 心跳
	 */
    public static SocketMessage getHeartRequestMessage() {
        // No body, so the length stays 0 and the serialized frame is only the 10-byte header.
        SocketMessage message = new SocketMessage();
        message.setMessageID(11004);
        return message;
    }

    /*
     * 发送消息
	 */
    public static SocketMessage getSendRequestMessage(SocketMessageBody body) {
        SocketMessage message = new SocketMessage();
        message.setMessageID(11002);
        // body.toString() is the reflective JSON built by SocketMessageBody.
        message.setContentBody(body.toString());
        return message;
    }

    /*
     * 接收消息
	 */
    public static SocketMessage getReceiveMessageResponseMessage(SocketMessageBody body) {
        SocketMessage message = new SocketMessage();
        message.setMessageID(11009);
        message.setContentBody(body.toString());
        return message;
    }

    /*
     * 登出
	 */
    public static SocketMessage getLogoutRequestMessage() {
        SocketMessage message = new SocketMessage();
        message.setMessageID(11005);
        return message;
    }

    /**
     * 分享集卡信息
     */
    public static SocketMessage getShardCardRequestMessage(int awardid, String awardspeak) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("awardid", awardid);
            jsonObject.put("awardspeak", awardspeak);
        } catch (JSONException e) {

        }
        SocketMessage message = new SocketMessage();
        message.setMessageID(11017);
        message.setContentBody(jsonObject.toString());
        return message;
    }

    /**
     * 将一个消息内容的类转换成二进制数据
     *
     * @param message
     * @return
     */
    public static byte[] getSocketMessageBytes(SocketMessage message) {
        // The size relies on mContentLength equalling the body's byte count, as setContentBody
        // keeps it; e.g. body "{}" gives 12 bytes.
        byte[] data = new byte[10 + message.getContentLength()];
        //messageID
        System.arraycopy(AndroidUtil.int2Bytes(message.getMessageID()), 0, data, 0, 4);
        //isGzip
        data[4] = (byte) (message.isGzip() ? 1 : 0);
        //isEncrypted
        data[5] = (byte) (!message.isEncrypted() ? 0 : 1);

        // With an empty body, bytes 6 to 9 keep the array's initial zero bytes.
        if (!TextUtils.isEmpty(message.getContentBody())) {
            //ContentLength
            System.arraycopy(AndroidUtil.int2Bytes(message.getContentBody().getBytes().length), 0, data, 6, 4);
            //ContentBody
            System.arraycopy(message.getContentBody().getBytes(), 0, data, 10, message.getContentBody().getBytes().length);
        }
        return data;
    }

    /**
     * 把二进制流转换为SocketMessage
     *
     * @param bytes
     * @return
     */
    public static SocketMessage getSocketMessage(byte[] bytes) {
        SocketMessage pushMessage = new SocketMessage();
        byte[] fourBytesBuffer = new byte[4];
        byte[] oneByteBuffer = new byte[1];
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            // 读取消息ID
            if (bis.read(fourBytesBuffer) == fourBytesBuffer.length) {
                pushMessage.setMessageID(AndroidUtil.bytes2Int(fourBytesBuffer));
            } else {
                bis.close();
                return null;
            }

            // 读取是否压缩
            bis.read(oneByteBuffer);
            if (oneByteBuffer[0] == 1) {
                pushMessage.setGzip(true);
            }
            // 读取是否加密
            bis.read(oneByteBuffer);
            if (oneByteBuffer[0] == 1) {
                pushMessage.setEncrypted(true);
            }
            // 读取消息内容长度
            fourBytesBuffer = new byte[4];
            if (bis.read(fourBytesBuffer) == fourBytesBuffer.length) {
                pushMessage.setContentLength(AndroidUtil.bytes2Int(fourBytesBuffer));
                // Rejects a negative length or one beyond the bytes left, e.g. length 5 with only
                // 3 body bytes returns null; bytes after the body are ignored.
                if (pushMessage.getContentLength() < 0 || pushMessage.getContentLength() > bis.available()) {
                    bis.close();
                    return null;
                }
                byte[] messageContentBuffer = new byte[pushMessage.getContentLength()];
                // A zero length skips the read and gives an empty body; the body bytes are decoded
                // as UTF-8 directly, whatever the gzip flag holds.
                if (messageContentBuffer.length == 0 || bis.read(messageContentBuffer) == messageContentBuffer.length) {
                    pushMessage.setContentBody(new String(messageContentBuffer, "UTF-8"));
                    return pushMessage;
                } else {
                    bis.close();
                    return null;
                }
            } else {
                bis.close();
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
