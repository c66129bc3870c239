/*
 * Defines string constants for intent actions, extra keys and URI prefixes, inside a subclass of
 * the platform Intent that adds only two pass-through constructors. A sender sets one of the
 * ACTION_ values as the action and puts data under EXTRA_ keys. A receiver matches the action by
 * exact string equality and reads the extras back under the same keys. So it is a constant's
 * value, not its name, that ties the two sides together. The class has no instance fields of its
 * own; everything declared here is static.
 */
package com.soldevik.pinlife.common;

import java.io.Serializable;

/**
 * Because android.content.Intent does not implement Serializable, Java serialization writes none
 * of the superclass state (action, data, extras). On reading back, it runs the superclass's public
 * no-arg constructor, so a deserialized instance comes back as an empty intent.
 */
public class Intent extends android.content.Intent implements Serializable {

    /**
     * Held fixed so that a recompiled class can still read previously serialized instances;
     * changing it makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -50553432991124L;

    /**
     * Scheme prefixes meant to be joined with a value to form a URI string; each already ends in
     * "://", so callers append only the part after it.
     */
    public static final String URI_SHARE = "share://";
    public static final String URI_GEO = "geo://";
    public static final String URI_TEL = "tel://";

    public static final String DATA_RECOMMEND = "";
    public static final String DATA_BOOK = "";

    /**
     * Extra keys name slots in the intent's extras Bundle, so two items put under equal key
     * strings in one intent overwrite each other. Keep these values distinct from one another.
     */
    public static final String EXTRA_EXPERT_POSITION = "com.kituri.app.intent.extra.position";
    public static final String EXTRA_EXPERT_SMALL_SORT = "com.kituri.app.intent.extra.Expert.SmallSort";
    public static final String EXTRA_EXPERT_SMALL_SORTS = "com.kituri.app.intent.extra.Expert.SmallSorts";
    public static final String EXTRA_PUBLISH_CITY = "com.kituri.app.intent.extra.publishcity";
    public static final String EXTRA_PUBLISH_SENDTYPE = "com.kituri.app.intent.extra.publishsendtype";

    public static final String EXTRA_EXPERT_ORGINFO = "com.kituri.app.intent.extra.Expert.Orginfo";
    public static final String EXTRA_BROSWER_TYPE = "com.kituri.app.intent.extra.Broswer.type";

    public static final String EXTRA_EXPERT_CONSULTATION = "com.kituri.app.intent.extra.Expert.Consultation";

    public static final String EXTRA_USERCENTER_SEARCH_KEY = "com.kituri.app.intent.extra.usercentersearchkey";

    /**
     * Actions are matched by exact, case-sensitive equality of the whole string. Editing a value
     * here keeps senders and receivers in step only where both read it from this constant; a
     * literal copied elsewhere would stop matching.
     */
    public static final String ACTION_GOTO_CATEGORY = "com.kituri.app.intent.action.gotocategory";
    public static final String ACTION_GOTO_TOPIC = "com.kituri.app.intent.action.gototopic";
    public static final String ACTION_GOTO_PRODUCT = "com.kituri.app.intent.action.gotoproduct";
    public static final String ACTION_GOTO_KNOWLEDGE = "com.kituri.app.intent.action.gotoknowledge";
    public static final String ACTION_GOTO_USER_INFO = "com.kituri.app.intent.action.gotouserinfo";

    public static final String ACTION_VIEW_THREAD = "com.kituri.app.intent.action.thread";
    public static final String ACTION_VIEW_FOLLOW = "com.kituri.app.intent.action.follow";
    public static final String ACTION_VIEW_FANS = "com.kituri.app.intent.action.fans";
    public static final String ACTION_VIEW_FAVORITE = "com.kituri.app.intent.action.favorite";
    public static final String ACTION_VIEW_ZIXUN = "com.kituri.app.intent.action.zixun";

    public static final String ACTION_USERCENTER_SEARCH_RESULT = "com.kituri.app.intent.action.searchresult";
    public static final String ACTION_USERCENTER_TYPE = "com.kituri.app.intent.action.usercentertype";

    public static final String ACTION_PUBLISH_SHOW_DIALOG = "com.kituri.app.intent.action.publishshowdialog";
    public static final String ACTION_PUBLISH_DISMISS_PIC = "com.kituri.app.intent.action.publishdismisspic";
    public static final String ACTION_TOP_BAR_PIC = "com.kituri.app.intent.action.topbarpic";
    public static final String ACTION_TOP_BAR_PUBLISH = "com.kituri.app.intent.action.topbarpublish";
    public static final String ACTION_TOP_BAR_SEARCH = "com.kituri.app.intent.action.topbarsearch";

    public static final String ACTION_BANG_LIST = "com.kituri.app.intent.action.banglist";
    public static final String ACTION_BANG_LIST_HEADER = "com.kituri.app.intent.action.banglistheader";
    public static final String ACTION_BANG_LIST_JOIN_BANG = "com.kituri.app.intent.action.banglistjoinbang";
    public static final String ACTION_BANG_JOIN_BANG = "com.kituri.app.intent.action.bangjoinbang";
    public static final String ACTION_BANG_LEAVE_BANG = "com.kituri.app.intent.action.bangleavebang";
    public static final String ACTION_BANG_SQUARE_DETAIL = "com.kituri.app.intent.action.bangsquaredetatil";
    public static final String ACTION_PUBLISH_BANG = "com.kituri.app.intent.action.publish.bang";

    public static final String ACTION_KNOWLEDGE_FAVORITE = "com.kituri.app.intent.action.knowledgefavorite";
    public static final String ACTION_THREAD_FAVORITE = "com.kituri.app.intent.action.threadfavorite";
    public static final String ACTION_BANG_GOTO_BANG_CONTENT = "com.kituri.app.intent.action.gotobangcontent";
    public static final String ACTION_KNOWLEDGE_UNFAVORITE = "com.kituri.app.intent.action.unknowledgefavorite";
    public static final String ACTION_THREAD_UNFAVORITE = "com.kituri.app.intent.action.unthreadfavorite";

    public static final String ACTION_UTAN_ATTENTION = "com.kituri.app.intent.action.attention";
    public static final String ACTION_UTAN_UNATTENTION = "com.kituri.app.intent.action.unattention";
    public static final String ACTION_NOTIFICATION = "com.kituri.app.intent.action.notification";

    /**
     * All fourteen operation actions share one prefix with a distinct suffix. The delete value is
     * a prefix of both ACTION_OPERATION_DELETE_ALL (".delete.all") and
     * ACTION_OPERATION_DELETE_POST (".deletepost"), so a startsWith test on the delete value would
     * also catch those two, while equals tells all three apart.
     */
    public static final String ACTION_OPERATION_PRIVATE = "com.kituri.app.intent.action.operation.private";
    public static final String ACTION_OPERATION_LOCK = "com.kituri.app.intent.action.operation.lock";
    public static final String ACTION_OPERATION_DELETE = "com.kituri.app.intent.action.operation.delete";
    public static final String ACTION_OPERATION_COPY = "com.kituri.app.intent.action.operation.copy";
    public static final String ACTION_OPERATION_FROZEN = "com.kituri.app.intent.action.operation.frozen";
    public static final String ACTION_OPERATION_REPORT = "com.kituri.app.intent.action.operation.report";
    public static final String ACTION_OPERATION_DELETE_POST = "com.kituri.app.intent.action.operation.deletepost";
    public static final String ACTION_OPERATION_REPORT_POST = "com.kituri.app.intent.action.operation.repostpost";
    public static final String ACTION_OPERATION_REPLAY = "com.kituri.app.intent.action.operation.replay";
    public static final String ACTION_OPERATION_CANCEL = "com.kituri.app.intent.action.operation.cancel";
    public static final String ACTION_OPERATION_FAVORITE = "com.kituri.app.intent.action.operation.favorite";
    public static final String ACTION_OPERATION_YES = "com.kituri.app.intent.action.operation.yes";
    public static final String ACTION_OPERATION_DELETE_ALL = "com.kituri.app.intent.action.operation.delete.all";
    public static final String ACTION_OPERATION_NO = "com.kituri.app.intent.action.operation.no";

    public static final String ACTION_PERSONAL_CENTER_PIC = "com.kituri.app.intent.action.personalcenter.pic";
    public static final String ACTION_PERSONAL_CENTER_ZUJI = "com.kituri.app.intent.action.personalcenter.zuji";

    public static final String ACTION_ACCOUNT_SELECTED = "com.kituri.app.intent.action.account.selected";
    public static final String ACTION_ACCOUNT_CLOSE = "com.kituri.app.intent.action.account.close";

    /**
     * Unlike the actions around it, this value uses a different package prefix, so any code that
     * sorts actions by the common prefix would not treat it as one of them.
     */
    public static final String ACTION_BROSWER_URL = "com.example.pinlife.intent.action.url";

    public static final String ACTION_BANG_SQUARE_BEFORE_COMMENT = "com.kituri.app.intent.action.beforecomment";
    public static final String ACTION_BANG_SQUARE_DETAIL_COMMENT_LONGCLICK = "com.kituri.app.intent.action.commentlongclick";

    public static final String ACTION_MALL_CATEGORY_SELECT = "com.kituri.app.intent.action.mall.category.select";
    public static final String ACTION_MALL_CATEGORY_TAG_SELECT = "com.kituri.app.intent.action.mall.category.tag.select";

    public static final String ACTION_MALL_ORDER_ONCLICK = "com.kituri.app.intent.action.mall.order.onclick";

    public static final String ACTION_BANG_SQUARE_DETAIL_SHARE = "com.kituri.app.intent.action.squaredetailshare";
    public static final String ACTION_BANG_SQUARE_DETAIL_MORE_PIC = "com.kituri.app.intent.action.bangsquaredetatilmorepic";
    public static final String ACTION_BANG_SQUARE_DETAIL_MAKE_MOVIE = "com.kituri.app.intent.action.bangsquaredetatilmovie";
    public static final String ACTION_BANG_SQUARE_DETAIL_PIC = "com.kituri.app.intent.action.bangsquaredetatilpic";

    public static final String ACTION_MESSAGE_COMMENT_ONCLICK = "com.kituri.app.intent.action.message.comment.onclick";
    public static final String ACTION_MESSAGE_NOTICE_ONCLICK = "com.kituri.app.intent.action.message.notice.onclick";
    public static final String ACTION_MESSAGE_ATTENTION_ONCLICK = "com.kituri.app.intent.action.message.attention.onclick";
    public static final String ACTION_MESSAGE_NOTIFICATION = "com.kituri.app.intent.action.message.notification";

    public static final String ACTION_DISMISS_SEARCH = "com.kituri.app.intent.action.dismisssearch";

    public static final String ACTION_PERSON_CENTER_CHANGE_BG = "com.kituri.app.intent.action.person.center.changebg";

    public static final String ACTION_MALL_INDEX_SMALL_SORT = "com.kituri.app.intent.action.mall.index.small.sort";
    public static final String ACTION_MALL_INDEX_BRAND_DETAIL = "com.kituri.app.intent.action.mall.index.brand.detail";
    public static final String ACTION_MALL_INDEX_PRODUCT_DETAIL = "com.kituri.app.intent.action.mall.index.product.detail";
    public static final String ACTION_MALL_INDEX_LIMIT_DETAIL = "com.kituri.app.intent.action.mall.index.limit.detail";
    public static final String ACTION_MALL_INDEX_TRAILER_DETAIL = "com.kituri.app.intent.action.mall.index.trailer.detail";

    public static final String ACTION_PERSONAL_EDIT_ATAVAR = "com.kituri.app.intent.action.personal.edit.avatar";
    public static final String ACTION_PERSONAL_GOTO_PIC_VIEW = "com.kituri.app.intent.action.personal.goto.pic.view";

    public static final String ACTION_IMAGE_VIEWPAGER_ITEM_CLICK = "com.kituri.app.intent.action.image.viewpager.itemclick";

    public static final String ACTION_SQUARE_REFRESH = "com.kituri.app.intent.action.squarerefresh";

    public static final String ACTION_SHARE_WEIBO = "com.kituri.app.intent.action.share.weibo";
    public static final String ACTION_SHARE_WEIXIN_FRIEND = "com.kituri.app.intent.action.share.weixin_friend";
    public static final String ACTION_SHARE_WEIXIN = "com.kituri.app.intent.action.share.weixin";
    public static final String ACTION_SHARE_QQ_ZONE = "com.kituri.app.intent.action.share.qq_zone";
    public static final String ACTION_SHARE_QQ_WEIBO = "com.kituri.app.intent.action.share.qq_weibo";

    public static final String EXTRA_ACTION_KEY = "com.kituri.app.intent.extra.action";
    public static final String EXTRA_BANG_HOT_KEYWORD_DATA = "com.kituri.app.intent.extra.bang.hot.keyword.data";

    public static final String EXTRA_NOTIFICATION_INFO = "com.kituri.app.intent.extra.notificationinfo";
    public static final String EXTRA_USER_KEY = "com.kituri.app.intent.extra.user";
    public static final String EXTRA_THREAD_DETAIL_DATA = "com.kituri.app.intent.extra.threaddetaildata";
    public static final String EXTRA_EXPERT_BANG_ID = "com.kituri.app.intent.extra.bangid";
    public static final String EXTRA_EXPERT_BANG_LIST = "com.kituri.app.intent.extra.banglist";
    public static final String EXTRA_EXPERT_THREAD = "com.kituri.app.intent.extra.thread";
    public static final String EXTRA_EXPERT_BANNER = "com.kituri.app.intent.extra.expertbanner";
    public static final String EXTRA_EXPERT_THREAD_SHARE = "com.kituri.app.intent.extra.thread.share";

    public static final String EXTRA_EXPERT_BANG_THREAD_ID = "com.kituri.app.intent.extra.bangthreadid";
    public static final String EXTRA_EXPERT_BANG_THREAD_USER_ID = "com.kituri.app.intent.extra.bangthreaduserid";
    public static final String EXTRA_EXPERT_BANG_THREAD_FLASH_ID = "com.kituri.app.intent.extra.bangthreadflashid";
    public static final String EXTRA_EXPERT_BANG_THREAD_GOODS_ID = "com.kituri.app.intent.extra.bangthreadgoodsid";
    /**
     * EXTRA_BROSWER_URL and EXTRA_WEBVIEW_URL ("httpUrl") are separate keys, so a URL put under
     * one is not found when read under the other.
     */
    public static final String EXTRA_BROSWER_URL = "com.kituri.app.intent.extra.Broswer.Url";
    public static final String EXTRA_EXPERT_DETAIL_TYPE = "com.kituri.app.intent.extra.detailtype";
    public static final String EXTRA_EXPERT_SKILLID = "com.kituri.app.intent.extra.skillid";
    public static final String EXTRA_EXPERT_MAIN = "com.kituri.app.intent.extra.Expert.Main";
    public static final String EXTRA_EXPERT_BUNLE = "com.kituri.app.intent.extra.bunle";
    public static final String EXTRA_EXPERT_DATA = "com.kituri.app.intent.extra.Expert.Data";
    public static final String EXTRA_MALL_INDEX_PRODUCT_DATA_ONE = "com.kituri.app.intent.extra.productdata.one";
    public static final String EXTRA_MALL_INDEX_PRODUCT_DATA_TWO = "com.kituri.app.intent.extra.productdata.two";
    public static final String EXTRA_MALL_SPECIAL_PRODUCT_ZCID = "com.kituri.app.intent.extra.special.product.zcid";
    public static final String EXTRA_MALL_SEARCH_PRODUCT_ZCID = "com.kituri.app.intent.extra.brand.product.zcid";
    public static final String EXTRA_MALL_SEARCH_PRODUCT_TITLE = "com.kituri.app.intent.extra.brand.product.title";
    public static final String EXTRA_BRAND_ZCID = "com.kituri.app.intent.extra.brand.zcid";
    /**
     * These keys are short unprefixed words rather than the namespaced form used elsewhere, so
     * they share the extras space with any other key using the same word. EXTRA_USER_ID ("userid")
     * and EXTRA_EXPERT_THREAD_USERID ("thread_userid") are still different strings and do not
     * overwrite each other.
     */
    public static final String EXTRA_EXPERT_THREAD_ID = "id";
    public static final String EXTRA_USER_ID = "userid";
    public static final String EXTRA_EXPERT_THREAD_USERID = "thread_userid";
    public static final String EXTRA_BROSWER_TITLE = "com.kituri.app.intent.extra.Broswer.title";
    public static final String EXTRA_WEBVIEW_URL = "httpUrl";
    public static final String EXTRA_EXPERT_IS_MOVIE = "com.kituri.app.intent.extra.ismovie";
    public static final String EXTRA_MULTIALBUM_SELECTTYPE = "com.kituri.app.intent.extra.multialbum.selecttype";
    public static final String EXTRA_MULTIALBUM_IMAGE_PATH = "com.kituri.app.intent.extra.multialbum.imagepath";
    public static final String EXTRA_MULTIALBUM_DATA = "com.kituri.app.intent.extra.multialbum.data";
    public static final String EXTRA_MULTIALBUM_NAME = "com.kituri.app.intent.extra.multialbum.name";
    public static final String EXTRA_SQUARE_IMAGE_DATA = "com.kituri.app.intent.extra.imagedata";
    public static final String EXTRA_EXPERT_IMAGES = "com.kituri.app.intent.extra.images";
    public static final String EXTRA_BANG_IMAGES = "com.kituri.app.intent.bangimages";
    public static final String EXTRA_BANG_NAV_DATA = "com.kituri.app.intent.extra.bangnavdata";
    public static final String EXTRA_MALL_CATEGORY_ENTRY = "com.kituri.app.intent.extra.category_detail";

    /**
     * Uses a "broadcast.action" segment instead of "intent.action"; the platform compares the
     * whole string, so the segment carries no meaning of its own.
     */
    public static final String ACTION_REVEICE_BROADCAST_PERSON_CENTER = "com.kituri.app.broadcast.action.reveice.new.message.personcenter";

    /**
     * These four values are unprefixed and differ only in their suffixes. They are plain strings
     * with no link to ACTION_SQUARE_REFRESH beyond the name; that constant's value is a different,
     * prefixed string.
     */
    public static final String ACTION_SQUARE_REFRESH_TYPE = "square_refresh_type";
    public static final String ACTION_SQUARE_REFRESH_DELE = "square_refresh_dele_thread";
    public static final String ACTION_SQUARE_REFRESH_REFRESH = "square_refresh_refresh_thread";
    public static final String ACTION_SQUARE_REFRESH_REFRESH_NATIVE = "square_refresh_refresh_thread_native";

    /**
     * Plain short words like these collide with any other use of the same text, since matching
     * compares only the string.
     */
    public static final String CATEGORY = "category";
    public static final String APP = "app";
    public static final String HTML5 = "html5";
    public static final String REF_PAGE = "ref";

    /**
     * Keys for four values a share intent can carry; getStringExtra returns null for any of them
     * the sender did not put.
     */
    public static final String EXTRA_SHARE_TITLE_KEY = "com.kituri.app.intent.extra.share.title";
    public static final String EXTRA_SHARE_CONTENT_KEY = "com.kituri.app.intent.extra.share.content";
    public static final String EXTRA_SHARE_URL_KEY = "com.kituri.app.intent.extra.share.shareurl";
    public static final String EXTRA_SHARE_PICPATH_KEY = "com.kituri.app.intent.extra.share.picpath";

    /**
     * Passes the action to the platform constructor, so the new intent starts with that action and
     * no data or extras.
     */
    public Intent(String action) {
        super(action);
    }

    /**
     * Creates an intent with no action, data or extras; call setAction before sending if a
     * receiver matches on the action.
     */
    public Intent() {
    }
}
