/*
 * Runs a shop-task form whose step texts, link and banners all come from ParamSettingsManager
 * settings. onViewCreated splits the tip settings onto four views and a link, wires the upload
 * button and builds the banner carousel. Upload needs both inputs filled in, then goes through a
 * confirmation dialog while a stored flag (default true) is set, otherwise straight to
 * uploadAliPayRecord. That method builds the record from both inputs and taskNum, saves it, and
 * posts ShopUpdateEvent on success. setTaskNum can change taskNum at any point before upload,
 * since it is read only at save time.
 */
package com.lorlator.chengyusuji.fragment;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlator.chengyusuji.Event.ShopUpdateEvent;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.AliPayUtil;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.GlideRoundTransform;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.chengyusuji.view.coverflow.BannerView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Shop task form: step texts come from remote settings, with a banner carousel and two inputs.
 * Submitting saves a PointRecord built from the inputs.
 */
public class ShopEasyFragment extends BaseFragment {
    private TextView uploadButton;
    private TextView stepOne;
    private TextView stepOneBtn;
    private TextView stepTwoTips;
    private TextView desc;
    private EditText stepThreeTips1;
    private EditText stepThreeTips2;
    private BannerView bannerView;

    private PointRecord pointRecord;
    /**
     * Default task number written into the saved record unless setTaskNum supplied another before
     * upload.
     */
    private int taskNum = -3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_easy, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bannerView = (BannerView) view.findViewById(R.id.banner1);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp);
        // The banner is bound to its ViewPager here, before initBanners gives it data and starts
        // it.
        bannerView.setvViewPager(viewPager);

        stepThreeTips1 = (EditText) view.findViewById(R.id.stepThreeTips1);
        stepThreeTips1.clearFocus();
        stepThreeTips2 = (EditText) view.findViewById(R.id.stepThreeTips2);
        stepThreeTips2.clearFocus();
        uploadButton = (TextView) view.findViewById(R.id.task_upload);
        desc = (TextView) view.findViewById(R.id.desc);
        stepOne = (TextView) view.findViewById(R.id.stepOne);
        stepOne.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                AliPayUtil.showAliPayRedPacketDialog(getContext());
            }
        });
        stepOneBtn = (TextView) view.findViewById(R.id.stepOneBtn);
        stepTwoTips = (TextView) view.findViewById(R.id.stepTwoTips);

        // Splits on a literal pipe (escaped, because a bare | is regex alternation). Index 0 is
        // the step-two tip, 1 the description, 2 step one, 3 the button text and 4 the link the
        // button opens; "a|b|c|d|e" makes tips[4] "e". The array is final so the click listener
        // can capture it.
        final String tips[] = ParamSettingsManager.getInstance().getShopTips().split("\\|");
        stepTwoTips.setText(Html.fromHtml(tips[0]));
        desc.setText(Html.fromHtml(tips[1]));
        stepOne.setText(Html.fromHtml(tips[2]));
        stepOneBtn.setText(Html.fromHtml(tips[3]));
        stepOneBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                UriUtil.gotoUri(getContext(), tips[4], null, null, 3);
            }
        });
        uploadButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Both fields are required; TextUtils.isEmpty checks only for null or zero length,
                // so a field holding spaces still passes.
                if (TextUtils.isEmpty(stepThreeTips1.getEditableText().toString()) || TextUtils.isEmpty(stepThreeTips2.getEditableText().toString())) {
                    UIUtils.showToast("请填写完整再提交");
                    return;
                }

                // The flag defaults to true, so the confirmation dialog appears unless this key
                // has been stored as false.
                if (SharedPreferencesManager.getInstance().getBoolean("f6aad4258b8c71ae", true)) {
                    showTipsDialog();
                } else {
                    uploadAliPayRecord();
                }
            }
        });

        initBanners();
    }

    /**
     * Expects a JSON array of objects, each with img and url. Invalid JSON or a missing key makes
     * getString throw, and the catch then hides the whole carousel.
     */
    private void initBanners() {
        String banners = ParamSettingsManager.getInstance().getShopBanners();
        try {
            JSONArray bannerArray = new JSONArray(banners);
            List<HomeFragment.BannerItem> bannerList = new ArrayList<>();

            // True when the bad-code setting contains either the user's share code or the device
            // IMEI from CashPointUtil.
            boolean isBad = ParamSettingsManager.getInstance().getBadCode().contains(UserManager.getInstance().getShareCode()) || ParamSettingsManager.getInstance().getBadCode().contains(CashPointUtil.getImei());

            if (isBad) {
                // flagged share codes or devices only get banners that fail the containOurNet check
                for (int i = 0; i < bannerArray.length(); i++) {
                    if (!CashPointUtil.containOurNet(bannerArray.getJSONObject(i).optString("url"))) {
                        HomeFragment.BannerItem banner = new HomeFragment.BannerItem();
                        banner.img = bannerArray.getJSONObject(i).getString("img");
                        banner.url = bannerArray.getJSONObject(i).getString("url");
                        bannerList.add(banner);
                    }
                }
            } else {
                for (int i = 0; i < bannerArray.length(); i++) {
                    HomeFragment.BannerItem banner = new HomeFragment.BannerItem();
                    banner.img = bannerArray.getJSONObject(i).getString("img");
                    banner.url = bannerArray.getJSONObject(i).getString("url");
                    bannerList.add(banner);
                }
            }

            // The factory must be set before the data, because BannerView builds its item views
            // from it; start() runs last on the filled list.
            bannerView.setViewFactory(new BannerViewFactory());
            bannerView.setDataList(bannerList);
            bannerView.start();
        } catch (Exception e) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates one ImageView per banner item and loads its image asynchronously through Glide with
     * a 5-unit rounded-corner transform.
     */
    public class BannerViewFactory implements BannerView.ViewFactory<HomeFragment.BannerItem> {

        @Override
        public View create(final HomeFragment.BannerItem item, int position, ViewGroup container) {
            final ImageView imageView = new ImageView(container.getContext());

            SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed load hides only this item's image; the rest of the carousel stays.
                    imageView.setVisibility(View.GONE);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView.setBackground(resource);
                    // The click handler is attached only after the image arrives, so an item whose
                    // image never loads cannot be tapped.
                    imageView.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            UriUtil.gotoUri(getActivity(), item.url, null, null, 0);
                        }
                    });
                    // Each successful image load makes the carousel visible again, even if it was
                    // hidden earlier.
                    bannerView.setVisibility(View.VISIBLE);
                }
            };

            GlideRoundTransform roundTransform = new GlideRoundTransform(getContext(), 5);
            RequestOptions options = RequestOptions.bitmapTransform(roundTransform);
            Glide.with(ShopEasyFragment.this.getContext())
                    .load(item.img).apply(options).into(simpleTarget);
            return imageView;
        }
    }

    /**
     * Confirmation step before upload: "not yet" only dismisses, "already done" dismisses and then
     * uploads, and touching outside does not close the dialog.
     */
    private void showTipsDialog() {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.access_tips_dialog_layout);

        ImageView imageView = (ImageView) window.findViewById(R.id.imageViewIcon);
        imageView.setImageResource(R.mipmap.zuiqianxian);

        TextView textView = (TextView) window.findViewById(R.id.title);
        textView.setText("确认已经完成以下步骤!!!");

        TextView descView = (TextView) window.findViewById(R.id.desc);
        descView.setText(R.string.shop_dialog_tips);

        Button btnCancel = (Button) window.findViewById(R.id.cancel);
        btnCancel.setText("还没完成");
        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnOk = (Button) window.findViewById(R.id.ok);
        btnOk.setText("已经完成");
        btnOk.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                uploadAliPayRecord();
            }
        });
    }

    /**
     * Saves the shop record for review. Any failure here, such as non-numeric text in the first
     * field throwing NumberFormatException, shows a toast with the exception message and closes
     * the shared load dialog.
     */
    private void uploadAliPayRecord() {
        try {
            ShareUtil.showLoadDialog(getActivity());

            pointRecord = new PointRecord();
            // The explanation is the explain_shop string followed by the text of the second field.
            pointRecord.setExplain(getString(R.string.explain_shop) + stepThreeTips2.getEditableText().toString());
            pointRecord.setTaskNum(taskNum);
            // The first field is parsed as a number and multiplied by DEFAULT_CHANGE_RATE and
            // 0.03: an entry of 100 with a rate of 1000 stores 3000.
            pointRecord.setCurrent(Double.valueOf(stepThreeTips1.getEditableText().toString()) * ParamSettingsManager.DEFAULT_CHANGE_RATE * 0.03);
            pointRecord.setChange(21);
            pointRecord.setStatus(0);
            pointRecord.setShareCode(UserManager.getInstance().getShareCodeLong());
            pointRecord.save(new PointRecord.SaveListener() {
                @Override
                public void done(String objectId, Exception e) {
                    // The shared load dialog is closed first on both the success and the error
                    // path.
                    ShareUtil.closeLoadDialog();
                    if (e == null) {
                        UIUtils.showToast("提交成功，请耐心等待审核");
                        // Posted only after a successful save, so subscribers to ShopUpdateEvent
                        // hear only of stored records.
                        EventBus.getDefault().post(new ShopUpdateEvent());
                    } else {
                        UIUtils.showToast("遇到一些问题请稍后再试" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            UIUtils.showToast("遇到一些问题请稍后再试" + e.getMessage());
            ShareUtil.closeLoadDialog();
        }
    }

    /**
     * Sets the task number read by the next uploadAliPayRecord call.
     */
    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }
}
