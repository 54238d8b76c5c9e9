/*
 * Shows the cloth items of one category under a parallax header image, with a large title that
 * shrinks and a toolbar that hides and reappears as the page scrolls. onCreate reads the category
 * and service from the intent and fills the list from the local ClothCategoryRepository. When a
 * connection is reported, it starts LoadClothData, which posts the category id to the server,
 * updates or inserts each returned cloth row and then refills the list. The scroll callbacks share
 * mScrollY, mIsToolbarShown and goingUp to decide when to animate the toolbar and title. The cart
 * badge in the toolbar menu counts rows from CartRepository and is rebuilt on resume, after each
 * list refill and when the options menu is created.
 */
package com.dalnerix.activity;

import android.support.v4.content.ContextCompat;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalnerix.R;
import com.lanvavex.adapter.ClothListAdapter;
import com.lanvavex.model.AddToCartModel;
import com.lanvavex.model.ClothModel;
import com.lanvavex.model.ServicesModel;
import com.lanvavex.repository.CartRepository;
import com.lanvavex.repository.ClothCategoryRepository;
import com.lanvavex.utility.ServiceHandler;
import com.lanvavex.utility.StatusCheckerUtility;
import com.lanvavex.utility.Utils;
import com.lanvavex.view.ObservableScrollViewWithFling;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.actionitembadge.library.utils.BadgeStyle;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the cloths of a category stored in the local database
 */
public class ClothByCategoryActivity extends AppCompatActivity implements
        ObservableScrollViewCallbacks {

    /**
     * TAG_LIST_MSG, TAG_LIST_CLOTH and the cloth keys name fields in the server's JSON reply,
     * while TAG_CATEGORY_ID is the multipart form field that carries categoryId in the request.
     */
    private static final String TAG_LIST_MSG = "message";
    private static final String TAG_CLOTH_ID = "clothId";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_CLOTH_NAME = "clothName";
    private static final String TAG_CLOTH_IMAGE = "clothImage";
    private static final String TAG_CLOTH_CATEGORY_ID = "clothCategoryId";
    private static final String TAG_LIST_CLOTH = "clothList";
    private static final String TAG_REG_ID = "reg_id";
    private static final String TAG_CONTACT = "contact";
    /**
     * Height in pixels of the header image, read from a dimension resource in onCreate; the
     * toolbar threshold, the tint alpha and the title scale are all measured against it.
     */
    private int mParallaxImageHeight;
    @InjectView(R.id.observable_sv)
    ObservableScrollViewWithFling mScrollView;
    HttpEntity resEntity;
    /*Variable Declaration*/
    JSONObject jsonObject;
    JSONArray jsonArray;
    File SDCardRoot;
    List<ClothModel> arrayListModel;
    ServicesModel servicesModel;
    AddToCartModel addToCartModel;
    ArrayList<ServicesModel> arrayServices;
    ClothModel clothModel;
    private ListView listSchedule;
    private ClothListAdapter clothListAdapter;
    /*Shared Preference*/
    SharedPreferences loginPref, regPref;
    SharedPreferences.Editor loginPrefEditor, regPrefEditor;
    Bundle bundle;
    /*Handle Localdb*/
    ClothCategoryRepository clothRepository;
    CartRepository cartRepository;
    View rootView;
    /**
     * Last scroll offset seen by onScrollChanged; each new offset is compared with it to find the
     * direction, and the toolbar animation listeners read it.
     */
    private int mScrollY = 0;
    public Toolbar mToolbarView;
    private RecyclerView mRecyclerView;
    /**
     * Set before each show or hide animation starts; every caller of showFullToolbar checks that
     * it is false and hideFullToolbar is only called when it is true, so a second request in the
     * same direction is dropped.
     */
    private boolean mIsToolbarShown = true;
    /**
     * True once the offset has decreased, meaning the content moved back toward the top; an equal
     * offset leaves it unchanged, and it is read when a fling starts.
     */
    private boolean goingUp = false;
    /**
     * The ids of the items in the local database
     **/
    List<Integer> listId;
    /**
     * The ids of the items received from the server
     **/
    List<Integer> listServerId;
    /**
     * The Json String or Object
     **/
    String jsonString, jsonMsg;
    /**
     * The Background Toolbar  and ToolBarHeight and total hight
     **/
    private int mToolbarBackgroundColor;
    /**
     * Stays 0 if the theme does not resolve actionBarSize, and then the toolbar slide animations
     * have no distance to travel.
     */
    private int mToolbarHeight;
    /**
     * For view Injection
     * The image frame
     **/
    @InjectView(R.id.fl_image)
    protected FrameLayout flImage;
    @InjectView(R.id.title)
    TextView mTitle;
    /**
     * The layout which is  used to provide the background of the image with filler
     **/
    @InjectView(R.id.ll_above_photo)
    protected LinearLayout llTintLayer;
    /**
     * integer variable to get intent
     **/
    private int categoryId = 0;
    private String categoryName;
    /*Constants*/
    public static final int REQUEST_CODE_CART = 1;

    /*Handle cart Item count*/
    TextView txtBadge;
    /**
     * Red badge style used for the cart count drawn over the cart menu item.
     */
    private BadgeStyle style = ActionItemBadge.BadgeStyles.RED.getStyle();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The order below matters: views are injected before mTitle is used, the repositories are
        // created before callAdapter reads from them, and the image height is read before the
        // scroll callbacks are attached.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cloth_by_category);

        // categoryId falls back to 0 when the extra is absent, and categoryName may be null; it
        // becomes the text of the large title.
        Intent intent = getIntent();
        if (intent != null) {
            categoryId = intent.getIntExtra("categoryId", 0);
            categoryName = intent.getStringExtra("categoryName");
            servicesModel = (ServicesModel) intent.getSerializableExtra("service");
        }

        /*Find view by id*/
        listSchedule = (ListView) findViewById(R.id.list);
        mToolbarView = (Toolbar) findViewById(R.id.toolbar_view);
        setSupportActionBar(mToolbarView);
        // Fills mScrollView, mTitle, llTintLayer and flImage, so it must run before mTitle.setText
        // on the next line.
        ButterKnife.inject(this);
        mTitle.setText(categoryName);
        arrayServices = new ArrayList<>();
        arrayServices.add(new ServicesModel(1, "Dry Clean"));
        arrayServices.add(new ServicesModel(2, "Wash & Iron"));
        addToCartModel = new AddToCartModel();
        arrayListModel = new ArrayList<>();
        loginPref = getSharedPreferences("lanvaVexPref",
                Context.MODE_PRIVATE);
        loginPrefEditor = loginPref.edit();
        regPref = getSharedPreferences("DryCleanUser", MODE_PRIVATE);
        regPrefEditor = regPref.edit();
        // Folder for cloth images on external storage; mkdir creates only the last path element.
        SDCardRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DryCleanersImages/");
        if (!SDCardRoot.exists()) {
            SDCardRoot.mkdir();
        }
        // If either constructor throws, that field stays null, and the catch-all in callAdapter
        // swallows the resulting failure, leaving the list empty.
        try {
            clothRepository = new ClothCategoryRepository(this);
            cartRepository = new CartRepository(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The stored rows are shown at once; with a connection, LoadClothData then refreshes them
        // from the server and calls callAdapter again when it finishes.
        callAdapter();
        if (!StatusCheckerUtility.isConnected(this)) {
            callAdapter();
        } else {
            new LoadClothData().execute();
        }


        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
        configureToolbarView();
        configureScrollView();
    }

    /**
     * Configure the Toolbar View
     **/
    private void configureToolbarView() {
        // On Lollipop and later, the status bar is painted with the dark primary color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.myPrimaryDarkColor));
        }
        mToolbarView.setNavigationIcon(R.drawable.ic_back);
        mToolbarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Posted so it runs after the current setup pass, which leaves the large mTitle view as
        // the only title text.
        mToolbarView.post(new Runnable() {
            @Override
            public void run() {
                mToolbarView.setTitle("");
            }
        });
        mToolbarBackgroundColor = getResources().getColor(R.color.myPrimaryColor);
        TypedValue tv = new TypedValue();
        // The theme's action bar size is converted to pixels; for example, 56dp at a density of 3
        // gives 168px.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            mToolbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                    .getDisplayMetrics());
        }
        // The toolbar starts fully transparent over the header image; onScrollChanged makes it
        // opaque once the image has scrolled beneath it.
        setBackgroundAlpha(mToolbarView, 0F, mToolbarBackgroundColor);
    }

    /**
     * Configure the ScrollView callback
     **/
    private void configureScrollView() {
        mScrollView.setScrollViewCallbacks(this);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A fling that starts while the content is moving toward the top with the toolbar hidden
        // slides the toolbar back in over 50 ms.
        mScrollView.setOnFlingListener(new ObservableScrollViewWithFling.OnFlingListener() {
            @Override
            public void onFlingStarted() {
                if (goingUp && !mIsToolbarShown)
                    showFullToolbar(50);
            }

            @Override
            public void onFlingStopped() {
            }
        });

        // The first title scale and offset need the view to be laid out. The listener removes
        // itself on its first call, using the older method name before Jelly Bean, so it runs only
        // once.
        ViewTreeObserver vto = mTitle.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                updateFlexibleSpaceText(0);
            }

        });

    }

    /**
     * Gets the ListView height so that we had nested scrollable view layout
     **/
    private int getListViewHeight(ListView list) {
        // Needs an adapter, which callAdapter sets just before calling this. The list is measured
        // with unspecified specs, and its measured height is multiplied by the item count, with
        // one divider added per item; for example, 3 items, 120px measured and a 2px divider give
        // 3*120+3*2 = 366.
        ListAdapter adapter = list.getAdapter();
        list.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return adapter.getCount()
                * list.getMeasuredHeight()
                + (adapter.getCount() * list.getDividerHeight());
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Direction is taken against the previous offset before mScrollY is overwritten further
        // down.
        if (mScrollY > scrollY) {
            goingUp = true;
        } else if (mScrollY < scrollY)
            goingUp = false;

        // A jump of more than 50px toward the top in one callback brings the toolbar back in 50
        // ms. A smaller upward move does so in 250 ms, but only while the offset is still within
        // the image height.
        if (mScrollY - scrollY > 50 && !mIsToolbarShown) {
            showFullToolbar(50);
        } else if (mScrollY - scrollY > 0) { // Scrolling up
            if (scrollY <= mParallaxImageHeight && !mIsToolbarShown) {
                showFullToolbar(250);
            }
        }
        // The toolbar turns opaque once the offset reaches the image height minus the toolbar
        // height, for example 300-56 = 244px, and stays transparent below that.
        if (scrollY >= mParallaxImageHeight - mToolbarHeight)
            setBackgroundAlpha(mToolbarView, 1.0f, mToolbarBackgroundColor);
        else
            setBackgroundAlpha(mToolbarView, 0.0f, mToolbarBackgroundColor);
        // The image moves down by half the scroll offset (integer division), so it leaves the
        // screen at half speed.
        ViewHelper.setTranslationY(flImage, scrollY / 2);

        // With a 300px image and a 56px toolbar, the divisor is 300-84 = 216. At scrollY 0, alpha
        // is 1-244/216, which is negative and clamped to 0 by setBackgroundAlpha. At 100 it is
        // 1-144/216, about 0.33, and from 244 on it is 1.
        float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - mToolbarHeight - scrollY)
                / (mParallaxImageHeight - mToolbarHeight * 1.5f);
        setBackgroundAlpha(llTintLayer, alpha, mToolbarBackgroundColor);
        // Stored only after the comparisons above, so the next callback compares against this
        // offset.
        mScrollY = scrollY;
        updateFlexibleSpaceText(scrollY);
    }

    @Override
    public void onDownMotionEvent() {
    }

    /**
     * When the gesture ends in state UP with the offset past the image height and the toolbar
     * visible, the toolbar hides; in state DOWN, a hidden toolbar comes back.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (scrollState == ScrollState.UP) {
            if (mScrollY > mParallaxImageHeight && mIsToolbarShown) {
                hideFullToolbar();
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!mIsToolbarShown) {
                showFullToolbar(250);
            }
        }
    }

    /**
     * Show Full Tool bar animator
     **/
    public void showFullToolbar(int duration) {
        // The flag is set first so that updateFlexibleSpaceText, which only works while it is
        // true, rescales the title at both the start and the end of the slide. The toolbar and
        // title move together from -mToolbarHeight to 0.
        mIsToolbarShown = true;
        AnimatorSet animatorSet = buildAnimationSet(duration,
                buildAnimation(mToolbarView, -mToolbarHeight, 0),
                buildAnimation(mTitle, -mToolbarHeight, 0));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                updateFlexibleSpaceText(mScrollY);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateFlexibleSpaceText(mScrollY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Build the animation set
     **/
    private AnimatorSet buildAnimationSet(int duration, ObjectAnimator... objectAnimators) {
        // Every animator passed in plays at the same time, with one shared duration and an
        // accelerate-decelerate interpolator.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimators);
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(),
                android.R.interpolator.accelerate_decelerate));
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * Clamps the offset to the image height and derives the title scale from it, with the pivot at
     * the top-left so growth goes right and down. With a 300px image and a 56px toolbar: at offset
     * 0 the scale is 1.3, the title is drawn at 2.3x, Y is 120 and X is 65-120 = -55. At 122 the
     * scale is 0.65, Y is 60 and X is 5. From 244 on the scale is 0, so the title is normal size
     * at Y 0 and X 65. While the toolbar is hidden, the title keeps its last transform.
     */
    private void updateFlexibleSpaceText(final int scrollY) {
        if (mIsToolbarShown) {
            int adjustedScrollY = scrollY;
            if (adjustedScrollY < 0) {
                adjustedScrollY = 0;
            } else if (adjustedScrollY > mParallaxImageHeight) {
                adjustedScrollY = mParallaxImageHeight;
            }
            final float maxScale = 1.3f;
            float scale = maxScale * (mParallaxImageHeight - mToolbarHeight - adjustedScrollY)
                    / (mParallaxImageHeight - mToolbarHeight);
            if (scale < 0)
                scale = 0;
            ViewHelper.setPivotX(mTitle, 0);
            ViewHelper.setPivotY(mTitle, 0);
            ViewHelper.setScaleX(mTitle, 1 + scale);
            ViewHelper.setScaleY(mTitle, 1 + scale);
            final int maxTitleTranslation = (int) (mParallaxImageHeight * 0.40f);
            final int titleTranslation = (int) (maxTitleTranslation * (scale / maxScale));
            ViewHelper.setTranslationY(mTitle, titleTranslation);
            ViewHelper.setTranslationX(mTitle, -(titleTranslation) + 65);
        }
    }

    private ObjectAnimator buildAnimation(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
    }

    /**
     * alpha*255 is clamped to 0..255 and placed in the top byte, and the base color's RGB is kept;
     * for example, 0.5 gives 127, so the result is 0x7F000000 plus the RGB, while a negative alpha
     * gives full transparency.
     */
    private void setBackgroundAlpha(View view, float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        view.setBackgroundColor(a + rgb);
    }

    /**
     * Unlike showFullToolbar, this adds no listener, so the title's scale is not recomputed while
     * it slides out over 250 ms.
     */
    public void hideFullToolbar() {
        mIsToolbarShown = false;
        AnimatorSet animatorSet = buildAnimationSet(250,
                buildAnimation(mToolbarView, 0, -mToolbarHeight),
                buildAnimation(mTitle, 0, -mToolbarHeight));
        animatorSet.start();
    }

    /**
     * Reads this category's rows from the database. A non-empty list gets a new adapter, and the
     * list's height is fixed through getListViewHeight so it sits at full length inside the scroll
     * view. An empty list shows a "not available" toast, and a null result shows jsonMsg. Any
     * exception is printed and swallowed, and the cart badge is rebuilt in every case.
     */
    public void callAdapter() {
        try {
            arrayListModel = clothRepository.getClothByCategoryId(categoryId);
            if (arrayListModel != null) {
                if (arrayListModel.size() > 0) {
                    clothListAdapter = new ClothListAdapter(this, arrayListModel, servicesModel);
                    listSchedule.setAdapter(clothListAdapter);
                    ViewGroup.LayoutParams params = listSchedule.getLayoutParams();
                    int height = getListViewHeight(listSchedule);
                    params.height = height;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    listSchedule.setLayoutParams(params);
                    listSchedule.requestLayout();


                } else {
                    Utils.showCustumToast(getString(R.string.txt_data_not_available), getApplicationContext());
                }
            } else {
                Utils.showCustumToast(jsonMsg, getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        addCartMenuIcon();
    }

    /**
     * Re-reads the rows and rebinds the adapter each time the screen returns, for example from the
     * cart, without recomputing the list height; the badge is refreshed first.
     */
    @Override
    public void onResume() {
        super.onResume();
        addCartMenuIcon();
        try {
            arrayListModel = clothRepository.getClothByCategoryId(categoryId);
            if (arrayListModel != null) {
                if (arrayListModel.size() > 0) {
                    clothListAdapter = new ClothListAdapter(this, arrayListModel, servicesModel);
                    listSchedule.setAdapter(clothListAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the request of SaveDataToServer and returns the server response
     **/
    private String submitDataToServer() {
        // Sends a multipart POST with "a" set to ClothByCategory and category_id set to
        // categoryId, keeps the entity in resEntity and returns the body as text; any exception is
        // logged and null is returned.
        String response_str = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(AppConstants.BaseURL.BASE_URL);
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("a", new StringBody("ClothByCategory"));
            reqEntity.addPart(TAG_CATEGORY_ID, new StringBody(String.valueOf(categoryId)));
            post.setEntity(reqEntity);
            HttpResponse response = client.execute(post);
            resEntity = response.getEntity();
            response_str = EntityUtils.toString(resEntity);
        } catch (Exception ex) {
            Log.e("Debug", "error: " + ex.getMessage(), ex);
        }
        return response_str;
    }

    public class LoadClothData extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        public LoadClothData() {
            dialog = new ProgressDialog(ClothByCategoryActivity.this, R.style.MyAlertDialogStyle);
        }

        /**
         * The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
         * dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ClothByCategoryActivity.this, R.style.MyAlertDialogStyle);
            dialog.setMessage(getString(R.string.txt_dryclean));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                new ServiceHandler();
                try {
                    // listServerId collects the ids the server returns, and listId holds the ids
                    // already stored, which decides between update and create below.
                    listServerId = new ArrayList<Integer>();
                    listId = clothRepository.getAllId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Resolves to this inner class's own submitDataToServer, which shadows the
                // activity's method of the same name.
                jsonString = submitDataToServer();
                if (jsonString != null) {
                    jsonObject = new JSONObject(jsonString);
                }
                System.out.println(jsonObject);
                // The reply is an outer object whose "posts" field is a string holding another
                // JSON object with "status". A missing key or a parse error ends the whole step in
                // the catch below, and rows already written stay written.
                String jsonResult = jsonObject.getString("posts");
                jsonObject = new JSONObject(jsonResult);
                if (jsonObject.getInt("status") == 1) {
                    jsonArray = jsonObject.getJSONArray(TAG_LIST_CLOTH);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        ClothModel clothModel = new ClothModel();
                        clothModel.setClothId(jObj.getInt(TAG_CLOTH_ID));
                        clothModel.setClothName(jObj.getString(TAG_CLOTH_NAME));
                        clothModel.setClothImage(jObj.getString(TAG_CLOTH_IMAGE));
                        // The category id arrives as a string and is parsed, so a non-numeric
                        // value throws and stops the loop at that item.
                        String clothCatgoryId = jObj.getString(TAG_CLOTH_CATEGORY_ID);
                        if (clothCatgoryId != null) {
                            clothModel.setClothCategoryId(Integer.parseInt(clothCatgoryId));
                        }
                        listServerId.add(jObj.getInt(TAG_CLOTH_ID));
                        // An id already in the local database is updated in place; any other id
                        // creates a new row.
                        if (listId.contains(jObj.getInt(TAG_CLOTH_ID))) {
                            clothRepository.update(clothModel);
                        } else {
                            clothRepository.create(clothModel);
                        }
                    }
                } else {
                    // For any status other than 1, the server's message is kept in jsonMsg, which
                    // callAdapter shows when the repository returns null.
                    jsonMsg = jsonObject.getString(TAG_LIST_MSG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Sends the same multipart POST as the activity's method of the same name, with an extra
         * log line before it; doInBackground calls this one.
         */
        private String submitDataToServer() {
            String response_str = null;
            try {
                Log.e("UPLOAD", "Starting Http File Sending to URL");
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(AppConstants.BaseURL.BASE_URL);
                MultipartEntity reqEntity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);
                reqEntity.addPart("a", new StringBody("ClothByCategory"));
                reqEntity.addPart(TAG_CATEGORY_ID, new StringBody(String.valueOf(categoryId)));
                post.setEntity(reqEntity);
                HttpResponse response = client.execute(post);
                resEntity = response.getEntity();
                response_str = EntityUtils.toString(resEntity);
            } catch (Exception ex) {
                Log.e("Debug", "error: " + ex.getMessage(), ex);
            }
            return response_str;

        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed first, then the list is rebuilt from the database including
            // new rows. With no answer from the server, the stored rows stay and a message says so.
            dialog.dismiss();
            if (jsonString == null) {
                Utils.showCustumToast(getString(R.string.txt_internet), getApplicationContext());
            }
            callAdapter();

        }
    }

    /**
     * Runs the activity's submitDataToServer in the background, since this class declares no
     * method of that name. On status 1 it stores the server message and marks hasRegister as true
     * in the DryCleanUser preferences; commit writes that synchronously.
     */
    private class SaveDataToServer extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;

        public SaveDataToServer() {
            dialog = new ProgressDialog(ClothByCategoryActivity.this, R.style.MyAlertDialogStyle);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ClothByCategoryActivity.this, R.style.MyAlertDialogStyle);
            dialog.setMessage(getString(R.string.txt_dryclean));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return submitDataToServer();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (result != null) {
                try {
                    try {
                        jsonObject = new JSONObject(result);
                        System.out.println(jsonObject);
                        String jsonResult = jsonObject.getString("posts");
                        jsonObject = new JSONObject(jsonResult);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            jsonMsg = jsonObject.getString("message");
                            regPrefEditor = regPref.edit();
                            regPrefEditor.putBoolean("hasRegister", true);
                            regPrefEditor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Clears the menu and inflates it again so repeated calls do not add a second cart item. The
     * badge is the sum of cart rows over each service name from getUniqueServiceNameWithoutZero;
     * for example, two services with 3 and 2 rows give 5. If the repository throws partway, the
     * count so far is shown.
     */
    private void addCartMenuIcon() {
        if (mToolbarView != null && mToolbarView.getMenu() != null)
            mToolbarView.getMenu().clear();
        mToolbarView.inflateMenu(R.menu.menu_main);
        Menu menu = mToolbarView.getMenu();
        int cartItem = 0;
        try {
            cartRepository = new CartRepository(this);
            List<String> arrayList = cartRepository.getUniqueServiceNameWithoutZero();
            for (int i = 0; i < arrayList.size(); i++) {
                List<AddToCartModel> addToCartModels = cartRepository.getCartValuefromService(arrayList.get(i));
                int count = addToCartModels.size();
                cartItem = cartItem + count;
            }
        } catch (Exception e) {

        }
        // The cart item's icon and badge are redrawn with the current count.
        ActionItemBadge.update(this, menu.findItem(R.id.action_cart), ContextCompat.getDrawable(this, R.drawable.ic_cart), style, cartItem);
        mToolbarView.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action bar rebuilds the toolbar's menu after onResume, so the cart item goes back in.
        addCartMenuIcon();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The cart opens ShowCartActivity only when at least one service has items; otherwise a toast
     * asks the user to pick an item. On return, onResume refreshes the list and the badge.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            try {
                cartRepository = new CartRepository(this);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (cartRepository.getUniqueServiceNameWithoutZero().size() > 0) {
                //Call Cart Activity
                Intent intentCart = new Intent(this, ShowCartActivity.class);
                startActivityForResult(intentCart, REQUEST_CODE_CART);
                return false;
            } else {
                Utils.showCustumToast(getString(R.string.please_select_laundry_item), getApplicationContext());
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
