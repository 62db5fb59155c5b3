/*
 * Sends each endpoint request through one shared request queue as a POST whose parameters travel
 * in the URL query string. NetworkUtility builds that query string from the stored context plus an
 * optional map. Each public method only picks an API address and hands the finished URL and the
 * caller's callback to addQueue. addQueue queues the request and routes the text reply to
 * response(), or a readable message from parserNetError to error(). The queue and context are set
 * once in the constructor and shared by all calls, which run independently with no required order.
 */
package com.bradevio.net;

import android.content.Context;
import android.text.TextUtils;

import cn.ykt.networktool.NetworkError;
import cn.ykt.networktool.ParseError;
import cn.ykt.networktool.Request;
import cn.ykt.networktool.RequestQueue;
import cn.ykt.networktool.Response;
import cn.ykt.networktool.ServerError;
import cn.ykt.networktool.TimeoutError;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.StringRequest;
import cn.ykt.networktool.toolbox.Volley;

import java.util.Map;

public class VolleyHttpClient implements NetworkInterface {

    /**
     * Kept so every URL build can pass it to NetworkUtility.getUrlParams; it is the same context
     * the queue is created from.
     */
    private Context mContext;
    /**
     * Single queue made at construction; every request from this client is added to it, so
     * dispatch and callback delivery go through it alone.
     */
    private RequestQueue queue;

    public VolleyHttpClient(Context context) {
        queue = Volley.newRequestQueue(context);
        mContext = context;
    }

    /**
     * Builds a POST request that carries no body of its own, because all parameters are already in
     * the url, and wires both outcomes to the callback. A null callback is allowed: the request is
     * still sent and its result is dropped.
     */
    private void addQueue(String url,final NetworkCallBack callBack){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (callBack != null) {
                            // The raw reply text is handed over unparsed; decoding it is left to
                            // the callback.
                            callBack.response(s);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (callBack != null) {
                            // The code passed is always 0, so callers can only tell failures apart
                            // by the message text.
                            callBack.error(0, parserNetError(volleyError));
                        }
                    }
                });
        // Nothing is sent until the request is added; the queue then runs it and invokes exactly
        // one of the two listeners above.
        queue.add(stringRequest);
    }

    /**
     * Turns a failure into a user-facing message. Types are tested in order and the first match
     * wins. Only a parse failure can surface the error's own text; every other kind gets a fixed
     * string. Any unlisted type, and a null argument (instanceof is false for null), falls through
     * to the last branch.
     */
    public static String parserNetError(VolleyError volleyError){
        String message;
        if (volleyError instanceof ParseError){//解析数据异常
            ParseError error= (ParseError) volleyError;
            // A null or empty message falls back to the fixed parse text, so an empty string is
            // never returned here.
            if (!TextUtils.isEmpty(error.getMessage())) {
                message=error.getMessage();
            }else {
                message="\u83b7\u53d6\u6570\u636e\u5931\u8d25";
            }
        }else {
            if (volleyError instanceof ServerError) {//服务器异常
                message="\u670d\u52a1\u5668\u9519\u8bef";
            } else if (volleyError instanceof NetworkError) {
                message="\u7f51\u7edc\u9519\u8bef";
            } else if (volleyError instanceof TimeoutError) {//连接超时
                message="\u8fde\u63a5\u8d85\u65f6";
            } else {
                message="\u8fde\u63a5\u5f02\u5e38";
            }
        }
        return message;
    }

    @Override
    public void getConfig(NetworkCallBack callBack) {
        // Passes null instead of a map, so only what getUrlParams supplies from the context alone
        // follows the question mark.
        String url = API.config + "?" + NetworkUtility.getUrlParams(mContext, null);
        addQueue(url,callBack);
    }


    @Override
    public void articleDetail(Map<String, String> map, NetworkCallBack callBack) {
        // Shape shared by every method below: endpoint address, a literal question mark, then the
        // string getUrlParams builds from the context and map. The question mark is appended even
        // when that string is empty.
        String url = API.articleDetail + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }


    @Override
    public void articles(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.articles + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void allArticles(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.allArticles + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void doSection(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.do_section + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void artComments(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.artComments + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void viewArticle(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.viewart + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void collectArticle(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.collect_art + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void comment(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.comment + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void shareArticle(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.share_art + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void banner(NetworkCallBack callBack) {
        // Like getConfig and getMyGifts, sends no caller parameters; the null map leaves the query
        // to getUrlParams' context-only output.
        String url = API.banner + "?" + NetworkUtility.getUrlParams(mContext, null);
        addQueue(url,callBack);
    }

    @Override
    public void allSections(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.sections_tag + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void getHomeProfile(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.profile + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void delArticle(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.del_article + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void delComment(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.del_comment + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void getGameGifts(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.game_gifts + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void getMySections(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.my_sections + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void register(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.Register + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void forgetPassword(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.forget + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void login(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.Login + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void loginWX(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.LoginWX + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void phone_vcode(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.phone_vcode + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void getGiftInfo(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.gift_info + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void giftCharge(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.gift_charge + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void getGiftsByGameId(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.get_gifts_by_gameid + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void getMyGifts(NetworkCallBack callBack) {
        String url = API.my_gift + "?" + NetworkUtility.getUrlParams(mContext, null);
        addQueue(url,callBack);
    }

    @Override
    public void getMatchGuessList(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.match_guess_list + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void getMatchGuessMyList(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.match_guess_mylist + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void getMatchGuessBuy(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.match_guess_buy + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void getNotification(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.notification + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void WXBind(Map<String, String> map, NetworkCallBack callBack) {
        // Targets the same address as completeUserinfo, so the two methods differ only in the map
        // each caller supplies.
        String url = API.complete_userinfo + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void getTaskStatus(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.task_status + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void shareApp(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.share + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }

    @Override
    public void completeUserinfo(Map<String, String> map, NetworkCallBack callBack) {
        String url = API.complete_userinfo + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,callBack);
    }


    @Override
    public void getWansheCategories(Map<String, String> map,
            NetworkCallBack netcallback) {
        String url = API.wanshe_category + "?" + NetworkUtility.getUrlParams(mContext, map);
        // Same path as the other methods; only the callback parameter is named differently.
        addQueue(url,netcallback);
    }

    @Override
    public void articleSupport(Map<String, String> map,
            NetworkCallBack netcallback) {
        String url = API.wanshe_article_support + "?" + NetworkUtility.getUrlParams(mContext, map);
        addQueue(url,netcallback);
    }

}
