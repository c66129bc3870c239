/*
 * Shows one product's details and lets the user pick a variant, set a quantity and add it to the
 * cart. initView reads product_id from the launching Intent and, when it is positive, fetches the
 * detail JSON; the response fills the name, prices, counts, purchase badges, an HTML description
 * and up to two variant tabs. The click listeners registered in initEvent all point to onClick.
 * getProduct fills choosedViarant, the variant prices and lowQuantity, and those click handlers
 * then read them. Comments come in pages: they are appended to one shared list, and page is raised
 * by load-more and lowered back when a page fails or is empty.
 */
package com.soldevik.pinlife.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.pinlife.R;
import com.soldevik.pinlife.bean.Comment;
import com.soldevik.pinlife.bean.UserInfo;
import com.soldevik.pinlife.controller.IUserLoginStatus;
import com.soldevik.pinlife.controller.UserWizzardHelper;
import com.soldevik.pinlife.util.HttpUtil;
import com.soldevik.pinlife.util.ImageUtils;
import com.soldevik.pinlife.util.StringUtil;
import com.soldevik.pinlife.widget.LoadMoreListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页面
 */
public class ShopProductDetailActivity extends BaseActivity {

    /**
     * qg_time shows the flash-sale window, built from the starts_at and due_at values of the
     * detail response.
     */
    private TextView     tvProductName, tvPrice, tvRawPrice, tvCommentCount, tvLikeCount, tvSaleCount, qg_time; // 商品名称,商品现价,商品原价,商品评价数量,商品收藏数量,商品销售量
    private RadioButton  radioBtnProductDetail, radioBtnProductComment;                          // 选项卡切换
    private LinearLayout layoutProductDetail;                                                    // 商品详情模块
    private LoadMoreListView listView;                                                             // 商品评价列表
    private ArrayList<Comment> comments;                                                         // 评论列表数据
    private ScrollView   scrollView;
    private Button       btnPlus, btnMinus, btnAddCart, btnLookCart;                             // 增加购买数量,减少购买数量,加入购物车,查看购物车
    private EditText     edtNumber;                                                              // 编辑购买数量
    private TextView     tvChooseLeftViarant, tvChooseRightViarant;                              // 选择商品型号
    private WebView      webview;                                                                // 显示商品具体参数
    private Button       btnLeftBack;
    private ImageView    imgLeftBack;
    private TextView     qianggou, xiangou;                                                      // 商品购买状态
    private ImageView    shopImageView;                                                          // 商品大图
    /**
     * Variant ids are kept as the JSON "id" strings and sent unchanged as variant_id in the
     * cart/add request.
     */
    private String       viarantLeft, viarantRight;                                              // 左右商品型号ID
    /**
     * Filled from the first two entries of the variants array; they stay 0.0 until the detail
     * response arrives, and the right pair stays 0.0 when there is only one variant.
     */
    private double priceLeft, priceRight, rawPriceLeft, rawPriceRight; // 左右商品现价,原价
    /**
     * Variant id sent to cart/add: set to the left variant when details load and replaced whenever
     * a variant tab is clicked.
     */
    private String       choosedViarant;
    /**
     * Minimum purchase count of the selected variant, used as the floor for the minus button; for
     * example, with 3 here a field of 4 steps down to 3, and a field of 3 only disables minus.
     */
    private int lowQuantity;
    private String quantity; // 加入购物车商品数量
    /**
     * Kept as text so a tab click can put it straight back into edtNumber; the same click parses
     * it into lowQuantity.
     */
    private String lowQuantityLeft, lowQuantityRight;
    /**
     * Stays 0 when the Intent carries no product_id, and then no detail request is made.
     */
    private int productId = 0;
    /**
     * One-based number of the last comment page asked for; load-more raises it before requesting,
     * and a failed or empty page lowers it, so the next load-more asks for the same number again.
     */
    private int  page = 1;
    /**
     * Stays null until the first comment page parses with code 1; the comment tab treats null as
     * "nothing loaded yet".
     */
    private CommentAdapter commentAdapter;                                                       // 商品评论适配器
    /**
     * Read again from UserWizzardHelper on each add-to-cart click, so it holds the user id and
     * token current at that moment.
     */
    private UserInfo       userInfo;                                                             // 用户信息

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initView() {
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.product_details_activity);

        Intent intent = getIntent();

        // Get singleton instance of ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCache(new WeakMemoryCache()).build();
        // Configures the shared ImageLoader instance with a weak-reference memory cache;
        // CommentAdapter later draws user avatars through this same instance.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        imgLeftBack = (ImageView) findViewById(R.id.img_left_back);
        imgLeftBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the previous one.
                finish();
            }
        });
        webview = (WebView) findViewById(R.id.webview_id);
        tvProductName = (TextView) findViewById(R.id.product_name);
        tvPrice = (TextView) findViewById(R.id.product_price);
        tvRawPrice = (TextView) findViewById(R.id.product_old_price);
        tvSaleCount = (TextView) findViewById(R.id.pro_nums);
        tvCommentCount = (TextView) findViewById(R.id.pro_commend);
        tvLikeCount = (TextView) findViewById(R.id.pro_peoples);
        tvChooseLeftViarant = (TextView) findViewById(R.id.choose_left);
        tvChooseRightViarant = (TextView) findViewById(R.id.choose_right);
        qg_time = (TextView) findViewById(R.id.product_limit);
        radioBtnProductDetail = (RadioButton) findViewById(R.id.detail_btn);
        radioBtnProductComment = (RadioButton) findViewById(R.id.assess_btn);
        layoutProductDetail = (LinearLayout) findViewById(R.id.lout_xiangqing);
        listView = (LoadMoreListView) findViewById(R.id.comments_listView);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        qianggou = (TextView) findViewById(R.id.id_qiang);
        xiangou = (TextView) findViewById(R.id.id_xian);
        btnAddCart = (Button) findViewById(R.id.jr_gwc_btn);
        btnLookCart = (Button) findViewById(R.id.ck_gwc_btn);
        btnPlus = (Button) findViewById(R.id.id_jia);
        btnMinus = (Button) findViewById(R.id.id_jian);
        edtNumber = (EditText) findViewById(R.id.id_buy_nub);
        // Placeholder quantity, shown until the detail response replaces it with the first
        // variant's low_quantity.
        edtNumber.setText("1");
        shopImageView = (ImageView) findViewById(R.id.product_icon);
        // The list is created once and shared by the parser and the adapter; each page is appended
        // and the list is never cleared.
        comments = new ArrayList<Comment>();
        // The page is raised before the request goes out; refreshCommentView or onFailure lower it
        // again when nothing new arrives.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                requestGetProductComments();
            }
        });

        // A missing extra gives 0, so the detail request below is skipped.
        productId = intent.getIntExtra("product_id", 0);
        if (productId > 0) {
            getProduct("product/detail?product_id=" + productId + "&html_content=1");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

        // All of these views report to the same onClick, which picks the action from the view id.
        tvChooseLeftViarant.setOnClickListener(this);
        tvChooseRightViarant.setOnClickListener(this);
        radioBtnProductDetail.setOnClickListener(this);
        radioBtnProductComment.setOnClickListener(this);

        btnPlus.setOnClickListener(this);
        btnMinus.setOnClickListener(this);
        btnAddCart.setOnClickListener(this);
        // setOnClickListener makes the button clickable; getProduct makes it clickable again once
        // the variants have been read.
        btnAddCart.setClickable(false);
        // The cart-view button works before details load, because it only needs the login state.
        btnLookCart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Left tab: swaps the highlight to the left, shows the left prices, selects the left
            // variant and resets the quantity to its minimum.
            case R.id.choose_left:
                tvChooseRightViarant.setBackgroundDrawable(getResources().getDrawable(R.drawable.choose_white));
                tvChooseLeftViarant.setBackgroundDrawable(getResources().getDrawable(R.drawable.choose_huang));
                tvChooseLeftViarant.setTextColor(getResources().getColor(R.color.white));
                tvChooseRightViarant.setTextColor(getResources().getColor(R.color.black));
                tvPrice.setText(String.format("￥%.2f", priceLeft));
                tvRawPrice.setText(String.format("￥%.2f", rawPriceLeft));
                choosedViarant = viarantLeft;
                lowQuantity = Integer.parseInt(lowQuantityLeft);
                edtNumber.setText(lowQuantityLeft);
                break;

            // Mirrors the left tab. The right fields are filled only when the response had two or
            // more variants, and this tab is visible only in that case.
            case R.id.choose_right:
                tvChooseRightViarant.setBackgroundDrawable(getResources().getDrawable(R.drawable.choose_huang));
                tvChooseLeftViarant.setBackgroundDrawable(getResources().getDrawable(R.drawable.choose_white));
                tvChooseLeftViarant.setTextColor(getResources().getColor(R.color.black));
                tvChooseRightViarant.setTextColor(getResources().getColor(R.color.white));
                tvPrice.setText(String.format("￥%.2f", priceRight));
                tvRawPrice.setText(String.format("￥%.2f", rawPriceRight));
                choosedViarant = viarantRight;
                lowQuantity = Integer.parseInt(lowQuantityRight);
                edtNumber.setText(lowQuantityRight);
                break;

            // Detail tab shows the description block and hides the comment list; the comment tab
            // below does the reverse.
            case R.id.detail_btn:
                layoutProductDetail.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;

            case R.id.assess_btn:
                listView.setVisibility(View.VISIBLE);
                layoutProductDetail.setVisibility(View.GONE);
                // The first page is fetched once; later pages come from load-more.
                if (commentAdapter == null) {
                    requestGetProductComments();
                }
                break;
            // Decrement: the field text is parsed with a fallback of 1. With lowQuantity 2, a
            // field of "5" becomes 4, a field of "2" only disables minus, and unreadable text
            // counts as 1, which also disables it.
            case R.id.id_jian:

                int productNubsJian = StringUtil.toInt(edtNumber.getText().toString(), 1);
                if (productNubsJian <= 1) {
                    btnMinus.setEnabled(false);

                } else if (productNubsJian <= lowQuantity) {
                    btnMinus.setEnabled(false);

                } else {
                    btnMinus.setEnabled(true);
                    --productNubsJian;
                    edtNumber.setText(String.format("%d", productNubsJian));
                }
                break;
            // Increment has no upper bound. It also re-enables minus, which an earlier decrement
            // may have disabled at the floor.
            case R.id.id_jia:

                int productNubJia = StringUtil.toInt(edtNumber.getText().toString(), 1);
                btnPlus.setEnabled(true);
                btnMinus.setEnabled(true);
                ++productNubJia;
                edtNumber.setText(String.format("%d", productNubJia));
                break;
            // When logged out, this opens login and registers a callback that opens the cart after
            // a successful login; the return stops the direct forward below.
            case R.id.ck_gwc_btn:
                // 检查购物车是否需要登录
                if (!UserWizzardHelper.isLogin()) {
                    forward(UserLoginActivity.class);
                    UserWizzardHelper.executeAfterLogin(this, new IUserLoginStatus() {
                        @Override
                        public void loginSuccess() {
                            forward(ShopCartActivity.class);
                        }

                        @Override
                        public void loginFail() {
                        }
                    });
                    return;
                }
                forward(ShopCartActivity.class);
                break;
            // When logged out, this only opens login with no callback, so the user must tap again
            // after logging in to add the item.
            case R.id.jr_gwc_btn:
                // 检查加入购物车是否需要登录
                if (!UserWizzardHelper.isLogin()) {
                    forward(UserLoginActivity.class);
                    return;
                } else {
                    userInfo = UserWizzardHelper.getUserInfo();
                    if (userInfo != null) {
                        // The quantity is the trimmed field text, sent as it is together with the
                        // user id, token and selected variant id.
                        quantity = edtNumber.getText().toString().trim();
                        requestGetAddCart("cart/add?user_id=" + userInfo.getUserId() + "&token=" + userInfo.getToken() + "&variant_id="
                                + choosedViarant + "&quantity=" + quantity);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * 请求商品评价列表
     */
    private void requestGetProductComments() {
        // Asks for ten comments on the current page; the success path hands the raw body to
        // refreshCommentView.
        String action = "/product/comment?product_id=" + productId + "&page_count=10&page=" + page;
        HttpUtil.get(action, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String jsonRespone) {
                refreshCommentView(jsonRespone);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only load-more raised the page; the next load-more asks for the same page again.
                if (page > 1) {
                    page--;
                }
                // Ends the list's load-more state so the user can trigger another load, then
                // reports the error.
                listView.onLoadMoreComplete();
                showNetworkEerror(error);
            }
        });
    }

    /**
     * Handles one page of comments. Code -404 means there are no comments, code 1 carries
     * data.comments, and any other code shows the response's error text as a toast.
     */
    private void refreshCommentView(String jsonRespone) {
        try {
            JSONObject jsonObject = new JSONObject(jsonRespone);

            // 响应代码
            int code = jsonObject.getInt("code");
            // No comments: rolls the page counter back and marks the list fully loaded so it stops
            // asking for more.
            if (-404 == code) {
                Toast.makeText(this, "亲，没有评价哦", Toast.LENGTH_SHORT).show();
                page--;
                listView.onAllLoaded();

            } else if (1 == code) {
                // 响应数据
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray jsonArray = data.optJSONArray("comments");
                // Each field is read with getString, so a missing key throws JSONException.
                // Entries parsed before that point stay in the shared list, but the adapter is not
                // refreshed in that call.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject commJsonObject = jsonArray.getJSONObject(i);

                    // 评论用户名称
                    String name = commJsonObject.getString("name");

                    // 评论用户头像
                    String logo = commJsonObject.getString("logo");

                    // 评论日期
                    String created_at = commJsonObject.getString("created_at");

                    // 评论分数
                    String score = commJsonObject.getString("score");

                    // 评论内容
                    String content = commJsonObject.getString("content");

                    Comment coment = new Comment(name, logo, created_at,score,content);
                    comments.add(coment);

                }
                // The first page creates and attaches the adapter. Later pages only notify it,
                // because it reads the same comments list.
                if (commentAdapter == null) {
                    commentAdapter = new CommentAdapter();
                    listView.setAdapter(commentAdapter);
                } else {
                    commentAdapter.notifyDataSetChanged();
                }
                listView.onLoadMoreComplete();
                // An empty page means the end was passed, so the counter goes back to the last
                // page that had data; for example, an empty page 3 leaves page at 2 and the list
                // is marked fully loaded.
                if (jsonArray.length() == 0) {
                    page--;
                    listView.onAllLoaded();
                } else {
                    listView.setIsAllLoaded(false);
                }
                // Redraws the surrounding scroll container after the list content has changed.
                scrollView.invalidate();
            } else {
                // 错误信息
                String error = jsonObject.optString("error");
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求商品详情
     **/
    @SuppressLint("NewApi")
    public void getProduct(String url) {
        Log.d("---商品详情+++++", url.toString());
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject throws when "data" is missing. The catch then leaves the
                    // screen unfilled and add-to-cart stays unclickable.
                    JSONObject data = jsonObject.getJSONObject("data");

                    String photo = data.optString("photo"); // 商品图片
                    if (photo != null) {
                        ImageUtils.displayImage(photo, shopImageView);
                    }
                    // optString gives an empty string for a missing key, so the window text then
                    // shows blanks instead of failing.
                    String start = data.optString("starts_at"); // 抢购时间
                    String end = data.optString("due_at");
                    qg_time.setText("抢购时间：" + start + "到" + end);
                    double price_on = data.optDouble("price"); // 商品现价
                    // The overall product price is shown first; the variants loop below replaces
                    // it with the first variant's price.
                    tvPrice.setText(new SpannableString(String.format("￥%.2f", price_on)));

                    double price_off = data.optDouble("raw_price");// 商品原价
                    tvRawPrice.setText(new SpannableString(String.format("￥%.2f", price_off)));
                    // Strike-through is added to the paint's other flags.
                    tvRawPrice.getPaint().setFlags(tvRawPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    int sell_nub = data.optInt("order_count");// 商品销售量
                    tvSaleCount.setText(new SpannableString(String.format("%d", sell_nub)));

                    int commentCount = data.optInt("total_user_comment");// 商品评论数量
                    tvCommentCount.setText(new SpannableString(String.format("%d", commentCount)));

                    String content = data.optString("content"); // 商品详情
                    WebSettings webSettings = webview.getSettings();
                    webSettings.setUseWideViewPort(true);
                    webSettings.setLoadWithOverviewMode(true);
                    // Chooses the WebView default zoom from screen density: low gives CLOSE,
                    // medium gives MEDIUM, high gives FAR, and any other density, such as xhigh,
                    // keeps the MEDIUM set just above.
                    int screenDensity = getResources().getDisplayMetrics().densityDpi;
                    WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                    switch (screenDensity) {
                        case DisplayMetrics.DENSITY_LOW:
                            zoomDensity = WebSettings.ZoomDensity.CLOSE;
                            break;
                        case DisplayMetrics.DENSITY_MEDIUM:
                            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                            break;
                        case DisplayMetrics.DENSITY_HIGH:
                            zoomDensity = WebSettings.ZoomDensity.FAR;
                            break;
                    }
                    webSettings.setDefaultZoom(zoomDensity);
                    // The HTML description is loaded from the string with no base URL, encoded as
                    // UTF-8.
                    webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

                    // has_quota 0 shows the qianggou label and 1 shows the xiangou label; any
                    // other value shows neither. Both labels are only ever made visible here,
                    // never hidden.
                    int shangpin_state = data.optInt("has_quota"); // 商品购买状态
                    if (shangpin_state == 0) {
                        qianggou.setVisibility(View.VISIBLE);
                    } else if (shangpin_state == 1) {
                        xiangou.setVisibility(View.VISIBLE);
                    }

                    String shangpin_name = data.optString("name");
                    tvProductName.setText(shangpin_name);

                    // The variants array is required: getJSONArray throws when it is missing, and
                    // the catch then skips enabling add-to-cart.
                    JSONArray array = data.getJSONArray("variants");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonVariants = array.getJSONObject(i);
                        String shangpin_guige = jsonVariants.optString("name");// 商品型号
                        String str_low_quantity = jsonVariants.optString("low_quantity"); // 最少购买数量
                        // optString returns an empty string rather than null for a missing name.
                        // Both tabs are therefore shown for each variant, and the right one is
                        // hidden again after the loop when there are fewer than two.
                        if (shangpin_guige != null) {
                            tvChooseLeftViarant.setVisibility(View.VISIBLE);
                            tvChooseRightViarant.setVisibility(View.VISIBLE);
                        }
                        // Only indices 0 and 1 are stored; any further variants are read but not
                        // kept.
                        if (i == 0) {
                            viarantLeft = jsonVariants.getString("id");// 商品型号ID
                            tvChooseLeftViarant.setText(shangpin_guige);
                            priceLeft = jsonVariants.optDouble("price");// 商品现价
                            rawPriceLeft = jsonVariants.optDouble("raw_price");// 商品原价
                            edtNumber.setText(str_low_quantity);
                            lowQuantityLeft = str_low_quantity;
                            // Parsed right away so the minus-button floor matches the default left
                            // variant before any tab is clicked.
                            lowQuantity = Integer.parseInt(str_low_quantity);

                        } else if (i == 1) {
                            viarantRight = jsonVariants.getString("id");
                            tvChooseRightViarant.setText(shangpin_guige);
                            priceRight = jsonVariants.optDouble("price");
                            rawPriceRight = jsonVariants.optDouble("raw_price");
                            lowQuantityRight = str_low_quantity;
                        }

                        // Runs on every pass, so after the loop the left tab is always marked
                        // selected, the left price is shown and the left variant is the one
                        // chosen.
                        tvChooseLeftViarant.setBackgroundDrawable(getResources().getDrawable(R.drawable.choose_huang));
                        tvChooseLeftViarant.setTextColor(getResources().getColor(R.color.white));
                        tvPrice.setText(new SpannableString(String.format("￥%.2f", priceLeft)));
                        choosedViarant = viarantLeft;

                    }
                    // The right tab stays visible only when there is a second variant to switch
                    // to.
                    if (array.length() >= 2) {
                        tvChooseRightViarant.setVisibility(View.VISIBLE);
                    } else {
                        tvChooseRightViarant.setVisibility(View.GONE);
                    }
                    // Add-to-cart becomes clickable only after the variants are read, so
                    // choosedViarant has already been set from the response.
                    btnAddCart.setClickable(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /***
     * 加入购物车的请求
     */
    public void requestGetAddCart(String url) {
        Log.d("加入购物车++————", url.toString());
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.d("++++加入购物车++！", response);
                try {
                    JSONObject json = new JSONObject(response);

                    // optInt gives 0 when "code" is missing, and 0 goes through the error branch
                    // with the response's error text.
                    int code = json.optInt("code");
                    if (code != 1) {
                        // -403 means the session expired: this screen closes, a toast explains
                        // why, and the login screen opens.
                        if (code == -403) {
                            finish();
                            Toast.makeText(ShopProductDetailActivity.this, "会话已经过期，请重新登录", Toast.LENGTH_SHORT).show();
                            forward(UserLoginActivity.class);
                        } else {
                            String error = json.optString("error");
                            Toast.makeText(ShopProductDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                        }

                    }
                    if (code == 1) {

                        Toast.makeText(ShopProductDetailActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShopProductDetailActivity.this, "服务器返回数据不正确", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                showNetworkEerror(error);
            }

        });

    }

    /***
     * 商品评论列表适配器
     */
    private class CommentAdapter extends BaseAdapter {

        /**
         * Row count and row content come straight from the shared comments list, so
         * notifyDataSetChanged is enough after appending.
         */
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing here looks rows up by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated only when there is none to reuse. Its child views are
            // cached in the tag, so reused rows skip the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with no parent, so the root layout parameters of comment_item are not
                // applied.
                convertView = LayoutInflater.from(ShopProductDetailActivity.this).inflate(R.layout.comment_item, null);
                viewHolder.comm_content = (TextView) convertView.findViewById(R.id.comm_content);
                viewHolder.comm_date = (TextView) convertView.findViewById(R.id.comm_date);
                viewHolder.comm_logo_image = (ImageView) convertView.findViewById(R.id.comm_logo_image);
                viewHolder.comm_ratingbar = (RatingBar) convertView.findViewById(R.id.comm_ratingbar);
                viewHolder.comm_uname = (TextView) convertView.findViewById(R.id.comm_uname);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Comment comment = comments.get(position);
            viewHolder.comm_content.setText(comment.getContent());
            viewHolder.comm_date.setText(comment.getCreated_at());
            viewHolder.comm_uname.setText(comment.getName());
            // The score arrives as text and is converted to a float for the rating bar.
            viewHolder.comm_ratingbar.setRating(StringUtil.toFloat(comment.getScore()));

            // 显示用户头像
            ImageLoader.getInstance().displayImage(comment.getLogo(), viewHolder.comm_logo_image);

            return convertView;
        }

        /**
         * Holds the five child views of one row so getView can fill a reused row without calling
         * findViewById again.
         */
        class ViewHolder {

            TextView    comm_uname; // 评价用户名称

            TextView    comm_date; // 评价日期

            TextView    comm_content; // 评价内容

            RatingBar   comm_ratingbar; // 评分等级控件

            ImageView   comm_logo_image; // 评价用户头像

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 回收图片资源
        shopImageView.setImageResource(0);
        // 释放内存
        System.gc();
    }
}
