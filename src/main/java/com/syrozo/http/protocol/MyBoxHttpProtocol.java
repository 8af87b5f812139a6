/*
 * Builds requests for a user's purchased items, prizes, gifts, delivery contacts, orders, family
 * pages and exams. Each method fills a JSONObject and hands it, with a path and the callback, to
 * one of HttpProtocolHelper's post methods. Three routes are used: postToServer for the purchased
 * list, postToPayServer for orders and products, and postToHDServer for everything else. Numeric
 * arguments are turned into strings before being put, so pagenum 2 travels as "2". Each call
 * builds a new body, and any JSONException surfaces as SyroZoException.
 */
package com.syrozo.http.protocol;

import com.syrozo.Account;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.HttpProtocolHelper;
import com.syrozo.http.bean.ContactBean;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders, and each call creates its own JSONObject, so calls share no data.
 */
public class MyBoxHttpProtocol {

    /**
     * Private constructor keeps this a static-only holder.
     */
    private MyBoxHttpProtocol() {

    }

    /**
     * 获取已购列表
     */
    public static Request getMyBoxItems(Account account, int uid, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", String.valueOf(uid));
            // This is the only builder here that uses postToServer rather than the HD or pay
            // route.
            return HttpProtocolHelper.getInstance().postToServer(account, "/user/myitem", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 获取中奖纪录列表
     */
    public static Request getMyPrizeItems(Account account, int uid, int pagenum, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", String.valueOf(uid));
            // Prize and gift lists share the /item/userItem path and differ only by this type
            // value: 1 here and 2 in getMyGiftItems.
            jsonObject.put("type", String.valueOf(1));
            // pagenum is sent as a string, so page 3 becomes "3".
            jsonObject.put("pagenum", String.valueOf(pagenum));
            return HttpProtocolHelper.getInstance().postToHDServer(account, "/item/userItem", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 获取礼物纪录列表
     */
    public static Request getMyGiftItems(Account account, int uid, int pagenum, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", String.valueOf(uid));
            // Type 2 is the only difference from the getMyPrizeItems body.
            jsonObject.put("type", String.valueOf(2));
            jsonObject.put("pagenum", String.valueOf(pagenum));
            return HttpProtocolHelper.getInstance().postToHDServer(account, "/item/userItem", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 获取联系人列表
     */
    public static Request getMyBoxContacts(Account account, int uid, Callback callback) throws SyroZoException {
        try {
            // The contact list is fetched by uid alone, with a single-key body.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", String.valueOf(uid));
            return HttpProtocolHelper.getInstance().postToHDServer(account, "/item/myContact", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 添加联系方式
     */
    public static Request addMyContact(Account account, int uid, ContactBean bean, Callback callback) throws SyroZoException {
        // bean must be non-null: its fields are read directly, so a null bean throws
        // NullPointerException before any request is built.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", String.valueOf(uid));
            // Bean fields are put as they are; with org.json a null value removes the key, so an
            // unset qq, for instance, is simply absent from the body.
            jsonObject.put("user_name", bean.user_name);
            jsonObject.put("mobile", bean.mobile);
            jsonObject.put("provice", bean.provice);
            jsonObject.put("city", bean.city);
            jsonObject.put("county", bean.county);
            jsonObject.put("address", bean.address);
            jsonObject.put("zip", bean.zip);
            jsonObject.put("qq", bean.qq);

            return HttpProtocolHelper.getInstance().postToHDServer(account, "/item/addContact", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 修改联系方式
     */
    public static Request updateMyContact(Account account, int uid, int id, ContactBean bean, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            // Same fields as addMyContact, plus the contact's id to pick the record to modify.
            jsonObject.put("id", String.valueOf(id));
            jsonObject.put("uid", String.valueOf(uid));
            jsonObject.put("user_name", bean.user_name);
            jsonObject.put("mobile", bean.mobile);
            jsonObject.put("provice", bean.provice);
            jsonObject.put("city", bean.city);
            jsonObject.put("county", bean.county);
            jsonObject.put("address", bean.address);
            jsonObject.put("zip", bean.zip);
            jsonObject.put("qq", bean.qq);

            return HttpProtocolHelper.getInstance().postToHDServer(account, "/item/modifyContact", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 删除联系方式
     */
    public static Request delMyContact(Account account, int uid, int id, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            // Only id and uid are sent, and setMyDefaultContact builds an identical body.
            jsonObject.put("id", String.valueOf(id));
            jsonObject.put("uid", String.valueOf(uid));

            return HttpProtocolHelper.getInstance().postToHDServer(account, "/item/deleteContact", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 设置默认联系方式
     */
    public static Request setMyDefaultContact(Account account, int uid, int id, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", String.valueOf(id));
            jsonObject.put("uid", String.valueOf(uid));

            // Same id/uid body as delMyContact; only the path decides whether the contact is
            // removed or made the default.
            return HttpProtocolHelper.getInstance().postToHDServer(account, "/item/setDefaultContact", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 初始化订单
     */
    public static Request initOrder(Account account, int uid, String item, String type, int num, double money, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", String.valueOf(uid));
            // String.valueOf leaves item and type as given, while money goes through the double's
            // string form, so 6 becomes "6.0" and 0.1 becomes "0.1".
            jsonObject.put("item", String.valueOf(item));
            jsonObject.put("type", String.valueOf(type));
            jsonObject.put("num", String.valueOf(num));
            jsonObject.put("money", String.valueOf(money));

            // Orders go through postToPayServer, the same route getProductList uses.
            return HttpProtocolHelper.getInstance().postToPayServer(account, "/pay/initOrder", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 退货
     */
    public static Request returnPresent(Account account, int uid, int prizeId, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", String.valueOf(uid));
            // The prizeId parameter is sent under the key id, and getPrize builds the identical
            // body for a different path.
            jsonObject.put("id", String.valueOf(prizeId));

            return HttpProtocolHelper.getInstance().postToHDServer(account, "/item/returnItem", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 领取
     */
    public static Request getPrize(Account account, int uid, int prizeId, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", String.valueOf(uid));
            jsonObject.put("id", String.valueOf(prizeId));

            return HttpProtocolHelper.getInstance().postToHDServer(account, "/item/getItem", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 获取商品列表
     */
    public static Request getProductList(Account account, int type, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            // The product type is the only field, and the request uses the pay route like
            // initOrder.
            jsonObject.put("type", String.valueOf(type));

            return HttpProtocolHelper.getInstance().postToPayServer(account, "/pay/product", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 获取后宫
     */
    public static Request getFamilyList(Account account, Callback callback) throws SyroZoException {
        // No body is built, so nothing here can throw JSONException and no try block is needed.
        return HttpProtocolHelper.getInstance().postToHDServer(account, "/family/list", null, callback);
    }

    /**
     * 获取后宫评论列表
     */
    public static Request getStarCommentList(Account account, int starId, int pagenum, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            // The star id goes under the key id beside the page number, so starId 5 with pagenum 1
            // gives {"id":"5","pagenum":"1"}.
            jsonObject.put("id", String.valueOf(starId));
            jsonObject.put("pagenum", String.valueOf(pagenum));

            return HttpProtocolHelper.getInstance().postToHDServer(account, "/family/starComment", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 获取粉丝考试
     */
    public static Request getExamFansList(Account account, Callback callback) throws SyroZoException {
        // The fan and friend exam lists carry no body, so they need no JSON handling.
        return HttpProtocolHelper.getInstance().postToHDServer(account, "/exam/fans", null, callback);
    }

    /**
     * 获取好友考试
     */
    public static Request getExamFriendsList(Account account, Callback callback) throws SyroZoException {
        return HttpProtocolHelper.getInstance().postToHDServer(account, "/exam/friends", null, callback);
    }

    /**
     * 获取考试信息
     */
    public static Request getExamInfo(Account account, int uid, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            // Exam info is requested by uid alone, sent as a string.
            jsonObject.put("uid", String.valueOf(uid));

            return HttpProtocolHelper.getInstance().postToHDServer(account, "/exam/exam", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 提交考试结果
     */
    public static Request getExamResult(Account account, int uid, String periods, JSONArray exams, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            // exams is put as a JSONArray, so it is nested as an array in the body rather than
            // turned into a string like the other fields.
            jsonObject.put("periods", periods);
            jsonObject.put("exams", exams);

            return HttpProtocolHelper.getInstance().postToHDServer(account, "/exam/result", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 查看考试结果
     */
    public static Request getExamViewResult(Account account, int uid, String periods, Callback callback) throws SyroZoException {
        try {
            JSONObject jsonObject = new JSONObject();
            // Only periods is sent, as the caller's string unchanged.
            jsonObject.put("periods", periods);

            return HttpProtocolHelper.getInstance().postToHDServer(account, "/exam/viewResult", jsonObject, callback);
        } catch (JSONException e) {
            throw new SyroZoException(e);
        }
    }

}
