/*
 * Lets the user pick one of nine cash amounts, enter an account number and redeem points for it,
 * keeping the grid selection and the button label in step with the point balance. Prices are
 * multiples of ParamSettingsManager.DEFAULT_CHANGE_RATE, filled in by setParam on a ParamsEvent or
 * when the host is ChangeActivity; until then every price is zero and the button handler refuses
 * to go on. A tap runs local checks, then getAllPoint, checkServicePoint and changePoint, which
 * may query the remote user status before insertPayRecord writes a negative point record. A later
 * PointUpdateEvent closes the loading dialog, clears the isInsertIng guard and refreshes the
 * selection.
 */
package com.lorlator.chengyusuji.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorlator.chengyusuji.Event.ParamsEvent;
import com.lorlator.chengyusuji.Event.PhoneEvent;
import com.lorlator.chengyusuji.Event.PointUpdateEvent;
import com.lorlator.chengyusuji.Event.UserEvent;
import com.lorlator.chengyusuji.activity.ChangeActivity;
import com.lorlator.chengyusuji.activity.NewUserActivity;
import com.lorlator.chengyusuji.adapter.GridViewAdapater;
import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.UserStatus;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.ApkUtil;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.view.LoadDialog;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobileFragment extends BaseFragment{

	/**
	 * Holds the typed account number; its text is appended to the record description and saved to
	 * the user when the user's stored number is empty.
	 */
	private EditText mobileName;
	private TextView tips;
	
	private Button changeButton;
	private GridView gridView;
	private GridViewAdapater gridViewAdapater;
	
	/**
	 * Nine labels whose indices 0 to 8 match the switch in the grid click handler and the cells
	 * chosen in goodSelect.
	 */
	String[] priceLabels;

	/**
	 * Stays true until setParam has run once, and the button handler rejects redemption while it
	 * is true.
	 */
	private boolean isNoUpdateChangeRate = true;

	/**
	 * Point cost of each amount; every one is zero until setParam multiplies the rate by 1, 3, 5
	 * and so on up to 500.
	 */
	private double ONE_YUAN = 0;
	/**
	 * Point cost of the selected cell, compared with the balance before anything is submitted.
	 */
	double selectedPoint = 0;
	private double THREE_YUAN = 0;
	private double FIVE_YUAN = 0;
	private double TEN_YUAN = 0;
	private double THIRTY_YUAN = 0;
	private double FIYTY_YUAN = 0;
	private double ONE_HUN_YUAN = 0;
	private double THREE_HUN_YUAN = 0;
	private double FIVE_HUN_YUAN = 0;

	/**
	 * Blocks a second submission; set when a record is sent and cleared by the next
	 * PointUpdateEvent.
	 */
	private boolean isInsertIng = false;
	
	public MobileFragment() {
		priceLabels = new String[]{"1￥","3￥","5￥","10￥","30￥","50￥","100￥",
				"300￥","500￥"};
	}

	/**
	 * With the new-user setting off it submits at once; otherwise it may ask the server for this
	 * user's status row and submits only when isNewTask is true, sending an error, an empty result
	 * or false to showGotoNewUser.
	 */
	private void changePoint() {
		//表示新手任务关闭
		if(!ParamSettingsManager.getInstance().getNewUser()){
			//直接提现
			insertPayRecord();
			return;
		}
		// This flag defaults to true and is cleared only in insertPayRecord, so the remote check
		// runs until the first submission and is skipped afterwards.
		if(SharedPreferencesManager.getInstance().getBoolean("aed588eacef38876",true)){
			// Matches on the share code and limits to one row; only the first row is read.
			HttpUtil.postUserStatus(new SqlQueryBuilder("axlz_UserStatus")
					.addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
					.limit(1)
					.build(), new HttpUtil.UserStatusCallback() {
				@Override
				public void done(List<UserStatus> data, Exception e) {
					if(e==null){
						if(data!=null && !data.isEmpty()){
							if(data.get(0).isNewTask()){
								insertPayRecord();
							}else{
								showGotoNewUser();
							}

						}else{
							//数据异常
							showGotoNewUser();
						}
					}else{
						showGotoNewUser();
					}
				}
			});



		}else{
			insertPayRecord();
		}
	}


	private LoadDialog loadDialog;
	
	private void closeLoadDialog(){
		if(loadDialog!=null && loadDialog.isShowing()){
			loadDialog.dismiss();
		}
	}

	/**
	 * Preselects the largest amount the balance covers, testing from 500 down to 1. With a rate of
	 * 100, a balance of 3200 fails 50000, 30000, 10000 and 5000 but passes 3000, so cell 4 is
	 * chosen and selectedPoint becomes 3000. Below the smallest price it still falls back to cell
	 * 0. While every price is zero, any non-negative balance passes the first test, so cell 8 is
	 * chosen at a cost of zero.
	 */
	private void goodSelect(){
		if(gridViewAdapater!=null){
			if(PointManager.getPoint()>=FIVE_HUN_YUAN){
				gridViewAdapater.setSeclection(8);
				selectedPoint = FIVE_HUN_YUAN;
			}else if(PointManager.getPoint()>=THREE_HUN_YUAN){
				gridViewAdapater.setSeclection(7);
				selectedPoint = THREE_HUN_YUAN;
			}else if(PointManager.getPoint()>=ONE_HUN_YUAN){
				gridViewAdapater.setSeclection(6);
				selectedPoint = ONE_HUN_YUAN;
			}else if(PointManager.getPoint()>=FIYTY_YUAN){
				gridViewAdapater.setSeclection(5);
				selectedPoint = FIYTY_YUAN;
			}else if(PointManager.getPoint()>=THIRTY_YUAN){
				gridViewAdapater.setSeclection(4);
				selectedPoint = THIRTY_YUAN;
			}else if(PointManager.getPoint()>= TEN_YUAN){
				gridViewAdapater.setSeclection(3);
				selectedPoint = TEN_YUAN;
			}else if(PointManager.getPoint()>=FIVE_YUAN){
				gridViewAdapater.setSeclection(2);
				selectedPoint = FIVE_YUAN;
			}else if(PointManager.getPoint()>=THREE_YUAN){
				gridViewAdapater.setSeclection(1);
				selectedPoint = THREE_YUAN;
			}else if(PointManager.getPoint()>=ONE_YUAN){
				gridViewAdapater.setSeclection(0);
				selectedPoint = ONE_YUAN;
			}else {
				gridViewAdapater.setSeclection(0);
				selectedPoint = ONE_YUAN;
			}
			// Redraws the grid so the new highlighted cell shows.
			gridViewAdapater.notifyDataSetChanged();
		}
	}
	
	/**
	 * Submits only when nothing is pending and the balance still covers selectedPoint; a short
	 * balance returns with no message.
	 */
	private void insertPayRecord(){
		if(isInsertIng){
			UIUtils.showToast("正在提交提现记录，请稍等");
		}else if(selectedPoint <=PointManager.getPoint()){
			isInsertIng = true;
			showLoadDialog();
			SharedPreferencesManager.getInstance().putBoolean("aed588eacef38876",false);
			int servicePoint = SharedPreferencesManager.getInstance().getInt("a4b0ee2d83cc996e",1);
			// Records the cost as a negative amount with change type -3, the value
			// onPointUpdateEvent checks for the follow-up dialog; the description is the
			// explain_mobile string plus the typed account.
			PointManager.getInstance().insertPointRecordGame(-selectedPoint,getString(R.string.explain_mobile)+mobileName.getText(),-3,0,String.valueOf(servicePoint));
		}
	}


	/**
	 * Users whose getTeacher value equals the configured getTiXianTeacher value skip the prompt
	 * and submit directly; for everyone else the dialog only offers NewUserActivity, and nothing
	 * is submitted from it.
	 */
	private void showGotoNewUser() {

		if(ParamSettingsManager.getInstance().getTiXianTeacher().equals(UserManager.getInstance().getTeacher())){
			insertPayRecord();
			return;
		}


		// This method can be reached from the status query callback, so it returns without a
		// dialog when CashPointUtil.isValidActivity rejects the host.
		if(!CashPointUtil.isValidActivity(getActivity())){
			return;
		}
		final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Window window = dialog.getWindow();

		window.setContentView(R.layout.access_tips_dialog_layout);
		TextView desc = (TextView)window.findViewById(R.id.desc);
		desc.setText(Html.fromHtml("新手任务完成后才能提现哦"));

		Button cancel = (Button)window.findViewById(R.id.cancel);
		cancel.setText("暂不提现");
		cancel.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				dialog.dismiss();
			}
		});

		Button ok = (Button)window.findViewById(R.id.ok);
		ok.setText("现在完成");
		ok.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(getContext(), NewUserActivity.class);
				startActivity(intent);

			}
		});
	}
	
	/**
	 * Creates the loading dialog once and reuses it; the isShowing check avoids showing it twice.
	 */
	private void showLoadDialog(){
		if(loadDialog==null){
			loadDialog = new LoadDialog(getContext(),false,getString(R.string.upload_record));
		}
		if(!loadDialog.isShowing()){
			loadDialog.show();
		}
	}
	
	/**
	 * Goes on to changePoint only when the given balance covers the selection; getAllPoint passes
	 * the local balance from PointManager.
	 */
	public void checkServicePoint(final double point){
		if(selectedPoint <= point){
			changePoint();
		}else{
			UIUtils.showToast("现在网络不稳定，请重启后再试试哦～");
		}
    }

	public void getAllPoint(){
		checkServicePoint(PointManager.getPoint());
    }
    
    /**
     * 更新用户QQ信息
     */
    private void uploadUserQQInfo(){
    	// Writes the typed number and app version only when the stored number is empty, so an
    	// existing value is not overwritten here.
    	CashPointUser user = UserManager.getInstance().getCashPointUser();
    	if(TextUtils.isEmpty(user.getQq())){
        	user.setQq(mobileName.getText().toString());
        	user.setaVer(CashPointUtil.getLocalVersionName(getContext()));
        	UserManager.getInstance().updateUser();
    	}
    }


	@Override
	protected void onVisible(Bundle savedInstanceState) {
		super.onVisible(savedInstanceState);

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, a span that includes times when the view
		// does not exist.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mobile, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Runs on the main thread because setParam updates views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onParamsEvent(ParamsEvent event){
		setParam();
	}
	//监听积分更新
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPointUpdateEvent(PointUpdateEvent event) {
		if (event != null) {
			// Change type -3 is the one insertPayRecord writes; the dialog appears only while its
			// stored flag is still true.
			if (event.change == -3) {
				if (SharedPreferencesManager.getInstance().getBoolean("b5ae35c646943055", true)) {
					showQQTipsDialog();
				}
			}
		}
		// These steps run for every point update, which is what releases the isInsertIng guard and
		// the loading dialog after a submission.
		goodSelect();
		updateButtonState();
		closeLoadDialog();
		isInsertIng = false;
		int change = event.change;
	}


	private void showQQTipsDialog(){

		if(!CashPointUtil.isValidActivity(getActivity())){
			return;
		}
		// The configured text must hold three parts split by '|' (description, cancel label,
		// confirm label), since indices 0 to 2 are read; the bar is escaped because split takes a
		// regular expression.
		String qqDiaology = ParamSettingsManager.getInstance().getQqDialog();
		// 格式：描述|取消按钮文字|确定按钮文字
		String[] qqD = qqDiaology.split("\\|");
		final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Window window = dialog.getWindow();

		window.setContentView(R.layout.access_tips_dialog_layout);
		ImageView imageViewIcon = (ImageView)window.findViewById(R.id.imageViewIcon);
		imageViewIcon.setImageResource(R.mipmap.qq_icon_new);
		TextView title = (TextView)window.findViewById(R.id.title);
		title.setText("QQ红包提现提交成功");
		TextView desc = (TextView) window.findViewById(R.id.desc);

		desc.setText(Html.fromHtml(qqD[0]));
		Button cancel = (Button)window.findViewById(R.id.cancel);
		cancel.setText(qqD[1]);
		cancel.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				dialog.dismiss();
			}
		});

		Button ok = (Button)window.findViewById(R.id.ok);
		ok.setText(qqD[2]);
		ok.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				dialog.dismiss();
				ContactUtil.joinQQGroup(getContext(),ParamSettingsManager.getInstance().getQqQun());
				// Only the confirm button clears the flag; after a cancel the dialog comes back on
				// the next tap, and redemption starts only on a tap made once the flag is false.
				SharedPreferencesManager.getInstance().putBoolean("b5ae35c646943055",false);
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();

	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(UserEvent event){
		// Refills the input from the stored user when user data changes; mobileName is null before
		// the view exists.
		if(event!=null){
			CashPointUser cashPointUser =  UserManager.getInstance().getCashPointUser();
			if(cashPointUser != null && !TextUtils.isEmpty(cashPointUser.getQq())){
				if(mobileName!=null){
					mobileName.setText(cashPointUser.getQq());
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

		mobileName = (EditText) view.findViewById(R.id.exchange_mobile_name);
		CashPointUser cashPointUser =  UserManager.getInstance().getCashPointUser();
		if(cashPointUser != null && !TextUtils.isEmpty(cashPointUser.getQq())){
			if(mobileName!=null){
				mobileName.setText(cashPointUser.getQq());
			}
		}
		tips = (TextView) view.findViewById(R.id.tips);
		changeButton = (Button) view.findViewById(R.id.exchange_sure);
		changeButton.setOnClickListener(new SingleClickListener() {

			@Override
			public void onSingleClick(View view) {
				// If the selection costs more than the balance the tap does nothing, and the
				// button label already shows the shortfall.
				if(selectedPoint <=PointManager.getPoint()){
					// Each check shows a toast and stops on failure, in order: empty input, empty
					// IMEI, a required version above the installed one (which also starts the
					// update check), no phone (which also posts a PhoneEvent with -3), a MAC on
					// the blocked list, and prices not yet loaded.
					if(mobileName!=null && (!TextUtils.isEmpty(mobileName.getText()))){
						if(TextUtils.isEmpty(CashPointUtil.getImei())){
							UIUtils.showToast(R.string.phone_imei_error);
							return;
						}
						if(ParamSettingsManager.getInstance().getForceUpdate() > CashPointUtil.getLocalVersion(getContext())){
							UIUtils.showToast(R.string.update_to_new);
							ParamSettingsManager.getInstance().checkUpdate(getContext());
							return;
						}
						if(TextUtils.isEmpty(UserManager.getInstance().getPhone())){
							UIUtils.showToast(R.string.phone_error);
							EventBus.getDefault().post(new PhoneEvent(-3,""));
							return;
						}
						String mac = UserManager.getInstance().getCashPointUser().getMac();
						if(!TextUtils.isEmpty(mac) && ParamSettingsManager.getInstance().getNoMac().contains(mac)){
							UIUtils.showToast(R.string.mac_error);
							return;
						}
						// Stops redemption before setParam has supplied prices, when every cost is
						// still zero.
						if(ONE_YUAN == 0 || isNoUpdateChangeRate){
							UIUtils.showToast(R.string.change_error);
							return;
						}
						//提现前，上传QQ号到服务器
						uploadUserQQInfo();

						// While the flag is true a tap only shows the dialog.
						if(SharedPreferencesManager.getInstance().getBoolean("b5ae35c646943055",true)){
							showQQTipsDialog();
						}else{

							getAllPoint();


						}



					}else{
						UIUtils.showToast(R.string.blank_content);
					}

				}
			}

		});

		gridView = (GridView) view.findViewById(R.id.exchange_mobile_grid);
		gridViewAdapater = new GridViewAdapater(getContext(),gridView);
		// The initial cell 0 is replaced at once by goodSelect.
		gridViewAdapater.setData(priceLabels, 0);
		gridView.setAdapter(gridViewAdapater);
		goodSelect();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				gridViewAdapater.setSeclection(position);
				gridViewAdapater.notifyDataSetChanged();

				// Reset first so a position outside 0 to 8 leaves a cost of zero.
				selectedPoint = 0.0;
				switch (position){
					case 0:
						selectedPoint = ONE_YUAN;
						break;
					case 1:
						selectedPoint = THREE_YUAN;
						break;
					case 2:
						selectedPoint = FIVE_YUAN;
						break;
					case 3:
						selectedPoint = TEN_YUAN;
						break;
					case 4:
						selectedPoint = THIRTY_YUAN;
						break;
					case 5:
						selectedPoint = FIYTY_YUAN;
						break;
					case 6:
						selectedPoint = ONE_HUN_YUAN;
						break;
					case 7:
						selectedPoint = THREE_HUN_YUAN;
						break;
					case 8:
						selectedPoint = FIVE_HUN_YUAN;
						break;

				}


				updateButtonState();
			}
		});


		updateButtonState();


		// Prices are set here only inside ChangeActivity; other hosts wait for a ParamsEvent.
		if(getActivity() instanceof  ChangeActivity) {
			setParam();
		}



	}
	/**
	 * Derives all nine prices from DEFAULT_CHANGE_RATE (a rate of 100 gives 100, 300 and so on up
	 * to 50000), resets the grid to cell 0, reselects by balance and marks prices as loaded. It
	 * then shows the configured WeChat tip, whose click calls UIUtils.showJiaSuComment or
	 * ContactUtil.contactWechat depending on ApkUtil.isTencentSb.
	 */
	public void setParam(){
				double oneYuan = ParamSettingsManager.DEFAULT_CHANGE_RATE;
				ONE_YUAN = 1.0*oneYuan;
				THREE_YUAN = 3.0*oneYuan;
				FIVE_YUAN = 5.0*oneYuan;
				TEN_YUAN = 10.0*oneYuan;
				THIRTY_YUAN = 30*oneYuan;
				FIYTY_YUAN = 50.00*oneYuan;
				ONE_HUN_YUAN = 100.00*oneYuan;
				THREE_HUN_YUAN = 300.00*oneYuan;
				FIVE_HUN_YUAN = 500.00*oneYuan;
				// 最小提示金额刷新
				selectedPoint = ONE_YUAN;
				gridViewAdapater.setData(priceLabels, 0);
				goodSelect();
				updateButtonState();
				isNoUpdateChangeRate = false;
		if(!TextUtils.isEmpty(ParamSettingsManager.getInstance().getWechatTips())){
			if(tips!=null){
				tips.setText(Html.fromHtml(ParamSettingsManager.getInstance().getWechatTips()));
				tips.setOnClickListener(new SingleClickListener() {
					@Override
					public void onSingleClick(View view) {
						if(ApkUtil.isTencentSb(getContext())){
							UIUtils.showJiaSuComment(getContext());
						}else{
							ContactUtil.contactWechat(getContext(),ParamSettingsManager.getInstance().getWechat());
						}
					}
				});
			}
		}
	}
	
	/**
	 * 设置用户选择积分后，兑换按钮的状态
	 */
	private void updateButtonState(){
		// Uses the same comparison as the click handler, so an equal balance counts as enough;
		// only the label and background change and the button stays clickable.
		if(changeButton!=null){
			if(selectedPoint>PointManager.getInstance().getPoint()){
				changeButton.setText(R.string.point_notenough);
				changeButton.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_no);
			}else{
				changeButton.setText(R.string.point_enough);
				changeButton.setBackgroundResource(R.drawable.ssmm_layout_exchange_btn_bg_ok);
			}
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Can be called before the view exists; goodSelect and updateButtonState both check for
		// null first.
		if (isVisibleToUser) {
			goodSelect();
			updateButtonState();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}
