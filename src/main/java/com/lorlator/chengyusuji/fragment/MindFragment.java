/*
 * Builds a profile screen: a header with avatar, nickname and share code, a top grid of up to four
 * entries and a list of rows, with the grid and rows built from JSON strings held by
 * ParamSettingsManager. onViewCreated binds the header views and registers with EventBus last, and
 * the sticky ParamsEvent then runs showDayCheck and initTopView to build the rows and the grid.
 * Some rows are kept in fields so setUserVisibleHint and onResume can recheck their visibility
 * against isPay(), getTestFlag(), the bad-code list and getTeacher(). UserEvent refreshes the
 * header, and WXLoginEvent binds WeChat only after an avatar tap set loginWX. onDestroyView ends
 * the registration.
 */
package com.lorlator.chengyusuji.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.Event.UserEvent;
import com.lorlator.chengyusuji.Event.WXLoginEvent;
import com.lorlator.chengyusuji.activity.UserActivity;
import com.lorlator.chengyusuji.adapter.MindGridImgViewAdapater;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.GridBean;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.DisplayUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.PhoneUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.CashPointGridView;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MindFragment extends BaseFragment {

    LinearLayout todayFuLayout;
    /**
     * Row views that showDayCheck picks out of the settings list; each stays null until a matching
     * entry is seen, which is why setUserVisibleHint checks every one for null before touching it.
     */
    View breakNewsView;
    View qqGroupView;
    View frontLineView;
    /**
     * Bound in onViewCreated; until then initTopView finds it null and returns without building
     * anything.
     */
    CashPointGridView exchangeGridView;
    LinearLayout todayMainLayout;
    View taskListView;
    /**
     * Row whose url is the TeacherActivity link; onResume and setUserVisibleHint hide it once
     * getTeacher() returns nonzero, but never show it again.
     */
    private View teacher;

    private ImageView userImage;

    private TextView userName;

    private TextView nickName;

    /**
     * Set only when the avatar is tapped while the nickname is empty, and cleared by
     * onWXLoginEvent, so a WeChat login binds the account only after that tap.
     */
    private boolean loginWX = false;

    /**
     * Reads the top-grid JSON array, keeps at most four entries as GridBeans and hands them to a
     * new adapter; the grid is hidden when the string is empty, the array has no entries or
     * parsing throws.
     */
    private void initTopView() {
        // setUserVisibleHint can call this before onViewCreated has bound the grid, so a null grid
        // means there is nothing to build yet.
        if (exchangeGridView == null) {
            return;
        }
        // Final because the click listener below indexes this same list by grid position.
        final ArrayList<GridBean> gridBeans = new ArrayList<>();
        if (TextUtils.isEmpty(ParamSettingsManager.getInstance().getMindTop())) {
            exchangeGridView.setVisibility(View.GONE);
        } else {
            try {
                JSONArray jsonArray = new JSONArray(ParamSettingsManager.getInstance().getMindTop());
                if (jsonArray.length() == 0) {
                    exchangeGridView.setVisibility(View.GONE);
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // These two urls are left out of the grid unless isPay() or getTestFlag() is
                    // true; a skipped entry doesn't count toward the four-item limit.
                    if ("zql".equals(object.optString("url")) || "xiaolang://TaskListActivity?title=答题大厅".equals(object.optString("url"))) {
                        if (!ParamSettingsManager.getInstance().isPay() && !ParamSettingsManager.getInstance().getTestFlag()) {
                            continue;
                        }
                    }
                    gridBeans.add(new GridBean(object.optString("img"), object.optString("title"), object.optString("url")));
                    // The loop stops the first time the list reaches four items, so with six
                    // usable entries only the first four are shown; with three entries the loop
                    // just runs out.
                    if (gridBeans.size() % 4 == 0) {
                        break;
                    }
                }
                // The adapter gets the same gridBeans list, so a click position maps straight to
                // the bean that was drawn there.
                exchangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        UriUtil.gotoUri(getContext(), gridBeans.get(position).getUrl(), null, null, 0);
                    }
                });
                MindGridImgViewAdapater adapter = new MindGridImgViewAdapater(getContext(), exchangeGridView);
                adapter.setData(gridBeans);
                exchangeGridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                exchangeGridView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Rebuilds the rows from the settings JSON array, each row opening its url on click, and picks
     * out the special rows whose visibility depends on flags; it does nothing when the settings
     * string is empty.
     */
    private void showDayCheck() {
        if (!TextUtils.isEmpty(ParamSettingsManager.getInstance().getMindSettings())) {
            try {
                JSONArray jsonArray = new JSONArray(ParamSettingsManager.getInstance().getMindSettings());
                // Both layouts are cleared first so a repeated ParamsEvent rebuilds the rows
                // instead of adding a second copy.
                todayMainLayout.removeAllViews();
                todayFuLayout.removeAllViews();
                // items after a "null" title entry go into the secondary layout
                boolean drinkShow = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // The marker entry itself adds no row.
                    if ("null".equals(object.optString("title"))) {
                        drinkShow = true;
                        continue;
                    }
                    // Inflated with no parent; the size and margin come from the LayoutParams
                    // passed to addView below.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.mind_item, null);
                    TextView textView = (TextView) view.findViewById(R.id.content);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A 1dp bottom margin under each 44dp row leaves a thin gap between rows.
                    layoutParams.setMargins(0, 0, 0, DisplayUtil.dip2px(getContext(), 1));
                    layoutParams.height = DisplayUtil.dip2px(getContext(), 44);
                    // The title is parsed as HTML, and getString throws when "title" or "url" is
                    // missing; the catch below then stops the loop, keeping the rows added so far.
                    textView.setText(Html.fromHtml(jsonArray.getJSONObject(i).getString("title")));
                    String url = jsonArray.getJSONObject(i).getString("url");
                    view.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            UriUtil.gotoUri(getContext(), url, null, null, 1);
                        }
                    });
                    if (drinkShow) {
                        todayFuLayout.addView(view, layoutParams);
                    } else {
                        todayMainLayout.addView(view, layoutParams);
                    }
                    // Special rows are matched by url, except the front-line row, which is matched
                    // by its title; any other entry stays visible.
                    if ("xiaolang://TeacherActivity".equals(object.optString("url"))) {
                        teacher = view;
                        // Shown only while getRetain() is below 2 and getTeacher() is 0: retain 1
                        // with teacher 0 shows it, while retain 2 or a nonzero teacher hides it.
                        if (UserManager.getInstance().getCashPointUser().getRetain() < 2) {
                            if (UserManager.getInstance().getTeacher() == 0) {
                                teacher.setVisibility(View.VISIBLE);
                            } else {
                                teacher.setVisibility(View.GONE);
                            }
                        } else {
                            teacher.setVisibility(View.GONE);
                        }
                        // Replaces the generic listener set above, so this row no longer opens its
                        // url directly.
                        teacher.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // Without a stored phone the user is asked for one; a nonempty
                                // phone is saved with updateUser, and the row's url is not opened
                                // on this tap.
                                if (TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                                    UIUtils.showToast("手机登录后才能输入邀请码哦");
                                    PhoneUtil.getPhone(getActivity(), new PhoneUtil.OnPhoneOKListener() {
                                        @Override
                                        public void onPhone(String phone) {
                                            if (!TextUtils.isEmpty(phone)) {
                                                UserManager.getInstance().getCashPointUser().setPhone(phone);
                                                UserManager.getInstance().updateUser();
                                            }
                                        }
                                    });
                                } else {
                                    // Looks up at most one axlz_PointRecord with change 70 whose
                                    // current field equals this user's share code as a long.
                                    String where = new SqlQueryBuilder("axlz_PointRecord").addWhereEqualTo("change", 70)
                                            .addWhereEqualTo("current", UserManager.getInstance().getShareCodeLong())
                                            .limit(1).build();
                                    HttpUtil.postPointRecord(where, new HttpUtil.PointRecordCallback() {
                                        @Override
                                        public void done(List<PointRecord> list, Exception e) {
                                            // An error or an empty result opens the row's url,
                                            // while a found record sends the user to UserActivity
                                            // instead.
                                            if (e != null || list == null || list.size() <= 0) {
                                                UriUtil.gotoUri(getContext(), url, null, null, 1);
                                            } else {
                                                startActivity(new Intent(getContext(), UserActivity.class));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else if ("xiaolang://BreakNewsActivity".equals(object.optString("url"))) {
                        breakNewsView = view;
                        if (ParamSettingsManager.getInstance().isPay() || ParamSettingsManager.getInstance().getTestFlag()) {
                            breakNewsView.setVisibility(View.VISIBLE);
                        } else {
                            breakNewsView.setVisibility(View.GONE);
                        }
                    } else if ("joinQQGroup".equals(object.optString("url"))) {
                        qqGroupView = view;
                        if (ParamSettingsManager.getInstance().isPay() || ParamSettingsManager.getInstance().getTestFlag()) {
                            qqGroupView.setVisibility(View.VISIBLE);
                        } else {
                            qqGroupView.setVisibility(View.GONE);
                        }
                    } else if ("手赚最前线".equals(object.optString("title"))) {
                        frontLineView = view;
                        if (ParamSettingsManager.getInstance().isPay() || ParamSettingsManager.getInstance().getTestFlag()) {
                            // Besides the paid or test flag, this row is hidden when the bad-code
                            // list contains the user's share code or the device IMEI.
                            if (!ParamSettingsManager.getInstance().getBadCode().contains(UserManager.getInstance().getShareCode()) &&
                                    !ParamSettingsManager.getInstance().getBadCode().contains(CashPointUtil.getImei())) {
                                frontLineView.setVisibility(View.VISIBLE);
                            } else {
                                frontLineView.setVisibility(View.GONE);
                            }
                        } else {
                            frontLineView.setVisibility(View.GONE);
                        }
                    } else if ("xiaolang://TaskListActivity".equals(object.optString("url"))) {
                        taskListView = view;
                        if (ParamSettingsManager.getInstance().isPay() || ParamSettingsManager.getInstance().getTestFlag()) {
                            taskListView.setVisibility(View.VISIBLE);
                        } else {
                            taskListView.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mind, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscription ends with the view; onViewCreated registers again when the view comes
        // back.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so registering in onViewCreated delivers the last posted ParamsEvent at once and
     * builds the rows and grid as soon as their layouts are bound; MAIN keeps the view changes on
     * the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onParamsEvent(ParamsEvent paramsEvent) {
        showDayCheck();
        initTopView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only hides the teacher row once getTeacher() turns nonzero; a hidden row is never shown
        // again from here.
        if (teacher != null && teacher.getVisibility() == View.VISIBLE) {
            if (UserManager.getInstance().getTeacher() != 0) {
                teacher.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent userEvent) {
        // Refreshes the avatar and share-code label from UserManager; the nickname text set in
        // onViewCreated is not updated here.
        if (userEvent != null) {
            CashPointUser user = UserManager.getInstance().getCashPointUser();
            if (user != null && !TextUtils.isEmpty(user.getImg())) {
                Glide.with(getContext()).load(user.getImg()).into(userImage);
            }
            if (!TextUtils.isEmpty(UserManager.getInstance().getShareCode())) {
                userName.setVisibility(View.VISIBLE);
                userName.setText(getString(R.string.share_code, UserManager.getInstance().getShareCode()));
            } else {
                userName.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        userName = (TextView) view.findViewById(R.id.mind_user_name);
        nickName = (TextView) view.findViewById(R.id.mind_user_nickName);
        // setCompoundDrawables draws with the bounds already set on the drawable, so the 22dp
        // square bounds must be set first.
        Drawable drawable = getResources().getDrawable(
                R.mipmap.button_share_pressed);
        drawable.setBounds(0, 0, DisplayUtil.dip2px(getContext(), 22), DisplayUtil.dip2px(getContext(), 22));
        userName.setCompoundDrawables(null, null, drawable, null);
        userImage = (ImageView) view.findViewById(R.id.mind_user_image);
        exchangeGridView = (CashPointGridView) view.findViewById(R.id.exchange_alipay_grid);
        todayMainLayout = (LinearLayout) view.findViewById(R.id.today_main);
        todayFuLayout = (LinearLayout) view.findViewById(R.id.today_fu);
        userImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With no nickname, loginWX is set before opening UserActivity so that a later
                // WXLoginEvent with a true flag binds WeChat.
                if (TextUtils.isEmpty(UserManager.getInstance().getCashPointUser().getNickName())) {
                    try {
                        loginWX = true;
                        startActivity(new Intent(getContext(), UserActivity.class));
                    } catch (Exception e) {
                        startActivity(new Intent(getContext(), UserActivity.class));
                    }
                } else {
                    startActivity(new Intent(getContext(), UserActivity.class));
                }
            }
        });
        ImageView gotuser = (ImageView) view.findViewById(R.id.mind_goto_user);
        // mutate() keeps the white tint from spreading to other views that share this drawable.
        DrawableCompat.setTint(DrawableCompat.wrap(gotuser.getDrawable().mutate()),
                getResources().getColor(R.color.white));
        gotuser.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(getContext(), UserActivity.class));
            }
        });
        CashPointUser user = UserManager.getInstance().getCashPointUser();
        if (user != null && !TextUtils.isEmpty(user.getImg())) {
            Glide.with(getContext()).load(user.getImg()).into(userImage);
        }
        // Falls back to the fixed label when there is no user or the nickname is empty.
        if (user != null && !TextUtils.isEmpty(user.getNickName())) {
            nickName.setText(user.getNickName());
        } else {
            nickName.setText("个人中心");
        }
        nickName.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(getContext(), UserActivity.class));
            }
        });
        if (!TextUtils.isEmpty(UserManager.getInstance().getShareCode())) {
            userName.setVisibility(View.VISIBLE);
            userName.setText(getString(R.string.share_code, UserManager.getInstance().getShareCode()));
        } else {
            userName.setVisibility(View.GONE);
        }
        userName.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Copies the share code to the clipboard before opening the share dialog.
                ShareUtil.copy(getActivity(), UserManager.getInstance().getShareCode());
                ShareUtil.showShareDialog(getActivity());
            }
        });
        userImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(getContext(), UserActivity.class));
                // Returning true consumes the long press, so the avatar's single-click listener
                // does not also fire.
                return true;
            }
        });
        // Registering last means the sticky ParamsEvent, delivered right away, finds all the views
        // above already bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Applies the same teacher-row check as onResume each time the fragment becomes
            // visible to the user.
            if (teacher != null && teacher.getVisibility() == View.VISIBLE) {
                if (UserManager.getInstance().getTeacher() != 0) {
                    teacher.setVisibility(View.GONE);
                }
            }
            // When isPay() or getTestFlag() is true, the special rows are shown again, with the
            // break-news and front-line rows also checked against the bad-code list; otherwise all
            // four are hidden.
            if (ParamSettingsManager.getInstance().isPay() || ParamSettingsManager.getInstance().getTestFlag()) {
                if (breakNewsView != null) {
                    if (!ParamSettingsManager.getInstance().getBadCode().contains(UserManager.getInstance().getShareCode()) &&
                            !ParamSettingsManager.getInstance().getBadCode().contains(CashPointUtil.getImei())) {
                        breakNewsView.setVisibility(View.VISIBLE);
                    } else {
                        breakNewsView.setVisibility(View.GONE);
                    }
                }
                if (qqGroupView != null) {
                    qqGroupView.setVisibility(View.VISIBLE);
                }
                if (frontLineView != null) {
                    if (!ParamSettingsManager.getInstance().getBadCode().contains(UserManager.getInstance().getShareCode()) &&
                            !ParamSettingsManager.getInstance().getBadCode().contains(CashPointUtil.getImei())) {
                        frontLineView.setVisibility(View.VISIBLE);
                    } else {
                        frontLineView.setVisibility(View.GONE);
                    }
                }
                if (taskListView != null) {
                    taskListView.setVisibility(View.VISIBLE);
                }
            } else {
                if (breakNewsView != null) {
                    breakNewsView.setVisibility(View.GONE);
                }
                if (qqGroupView != null) {
                    qqGroupView.setVisibility(View.GONE);
                }
                if (frontLineView != null) {
                    frontLineView.setVisibility(View.GONE);
                }
                if (taskListView != null) {
                    taskListView.setVisibility(View.GONE);
                }
            }
            // The top grid is rebuilt here only when the paid flag and the change marker are both
            // true. The marker is cleared first, so a later visibility change doesn't
            // rebuild it again.
            if (ParamSettingsManager.getInstance().isPay() && ParamSettingsManager.isPayChangeMind) {
                ParamSettingsManager.isPayChangeMind = false;
                initTopView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXLoginEvent(WXLoginEvent loginEvent) {
        // Binds only when this fragment started the login from the avatar tap and the event's flag
        // is true; clearing loginWX makes it one bind per tap.
        if (loginWX && loginEvent.flag) {
            loginWX = false;
            UserManager.getInstance().bindWeChat();
        }
    }
}
