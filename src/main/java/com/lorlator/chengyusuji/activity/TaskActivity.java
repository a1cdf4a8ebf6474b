/*
 * Shows one task passed in as a serialized Task, guides the user through its steps, and submits a
 * PointRecord holding a screenshot path and text for review. onCreate binds the views and calls
 * initView only when a Task is present. initView fills the texts, wires the step buttons and ends
 * with loadData, which fetches this user's existing record for the task or builds a fresh one with
 * status -1. The pointRecord field is shared by every upload and submit handler and stays null
 * until loadData's callback, so those handlers refuse to act before then. For tasks with a
 * download link, startDownLoad enqueues a DownloadManager request, a Timer polls queryProgress
 * every second, and the Handler updates the progress view on the main thread and starts the
 * install at 100.
 */
package com.lorlator.chengyusuji.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlator.chengyusuji.CashPointApplication;
import com.lorlator.chengyusuji.Event.TaskUpdateEvent;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.bean.PointRecord;
import com.lorlator.chengyusuji.bean.Task;
import com.lorlator.chengyusuji.manager.ParamSettingsManager;
import com.lorlator.chengyusuji.manager.PointManager;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.CashPointUtil;
import com.lorlator.chengyusuji.util.ContactUtil;
import com.lorlator.chengyusuji.util.FileUtil;
import com.lorlator.chengyusuji.util.HttpUtil;
import com.lorlator.chengyusuji.util.ShareUtil;
import com.lorlator.chengyusuji.util.SharedPreferencesManager;
import com.lorlator.chengyusuji.util.SqlQueryBuilder;
import com.lorlator.chengyusuji.util.SystemBarTintManager;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.util.UriUtil;
import com.lorlator.chengyusuji.view.MyProgress;
import com.lorlator.chengyusuji.view.SingleClickListener;
import com.lorlator.pinyinjielong.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TaskActivity extends Activity {
    private TextView taskTitle;
    private TextView title;
    private TextView point;
    private TextView person;
    private TextView howLong;
    private TextView tips;
    private TextView stepOne;
    private ImageView stepOneImg;
    private TextView stepOneBtn;
    private TextView stepTwo;
    private ImageView stepTwoImg;
    private TextView stepThree;
    private EditText stepThreeTips;
    private TextView uploadButton;
    private Task task;
    /**
     * Null until loadData's callback succeeds; a failed lookup leaves it null, so the upload and
     * submit handlers show the re-enter toast instead of acting.
     */
    private PointRecord pointRecord=null;
    private TextView error;
    private ImageView stepTwoUpload;
    private ImageView stepTwoUploadImg;
    /**
     * Set only in updateImg's onResourceReady, so a path counts as chosen only after Glide could
     * actually load it; submit requires it to be non-empty.
     */
    private String taskImg;
    private String taskContent;
    private String downloadPath;
    /**
     * Replaced in loadData by the parsed explain of an existing record, so a resubmission starts
     * from the earlier keys and overwrites the ones it sets.
     */
    private JSONObject jsonObject=new JSONObject();
    /**
     * -1 means nothing has been enqueued by this activity instance; startDownLoad uses it to
     * enqueue at most one download per instance.
     */
    private long downloadId=-1;

    /**
     * Parsed from the deep link's taskId query parameter when no Task extra exists; onCreate still
     * finishes whenever task is null, so this value alone loads nothing.
     */
    private int taskId=-1;
    /**
     * Turns true the first time the requirements dialog is shown, so later taps on the upload
     * views open the gallery directly.
     */
    private boolean hasTips=false;
    /**
     * True once an image was picked in this activity instance; submit checks it to block resending
     * a screenshot that review rejected.
     */
    private boolean isUploadImg=false;
    private DownloadManager downloadManager;
    private DownloadManager.Query query;
    private MyProgress progressBar;
    /**
     * Bundle key carrying the percent from queryProgress to the handler.
     */
    public static final String PROGRESS = "progress";
    private Timer timer;
    private TimerTask timerTask;
    /**
     * queryProgress runs on the Timer thread, so it posts messages here and the views are touched
     * only on the thread that created this handler, the main thread during activity construction.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentProgress = msg.getData().getInt(PROGRESS);
            progressBar.setProgress(currentProgress);
            // At 100 polling stops, the install starts, and a flag keyed by the download URL's
            // hashCode records that the file is complete, for example 5,000,000 of 5,000,000 bytes
            // gives 100.
            if (currentProgress==100){
                timer.cancel();
                timerTask.cancel();
                install(downloadPath);
                // The key matches the checks in initView and startDownLoad, so later visits show
                // the install label and install without downloading again.
                SharedPreferencesManager.getInstance().putBoolean(String.valueOf(task.getDown().hashCode()),true);
            }
        }
    };
    private void closeLoadDialog(){
        ShareUtil.closeLoadDialog();
    }
    /**
     * Needs task and all view fields set; onCreate calls it only after binding the views, and it
     * ends by loading the saved submission.
     */
    private void initView() {
        ImageView contact=(ImageView)findViewById(R.id.title_contact);
        Drawable d = contact.getDrawable();
        // mutate gives this view its own drawable state, so the white tint does not spread to
        // other views sharing the same drawable resource.
        d = DrawableCompat.wrap(d.mutate());
        DrawableCompat.setTint(d,getResources().getColor(R.color.white));
        contact.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(TaskActivity.this, TaskListActivity.class);
                startActivity(intent);
            }
        });
        taskTitle.setText(task.getTitle());
        title.setText(Html.fromHtml(task.getTitle()));
        // Task points are divided by the default conversion rate before PointManager formats them
        // for display.
        point.setText(getString(R.string.get_point, PointManager.getInstance().getString(task.getPoint() / ParamSettingsManager.DEFAULT_CHANGE_RATE)));
        person.setText(getString(R.string.how_person, String.valueOf(task.getPerson())));
        howLong.setText(Html.fromHtml(task.getHowLong()));
        tips.setText(Html.fromHtml(task.getTips()));
        stepOne.setText(Html.fromHtml(task.getStepOne()));
        // Tapping the step text only copies the task's copy string to the clipboard, and does
        // nothing when that string is empty.
        stepOne.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!TextUtils.isEmpty(task.getCopy())) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", task.getCopy());
                    clipboard.setPrimaryClip(clip);
                    UIUtils.showToast(getString(R.string.code_copy,task.getCopy()));
                }
            }
        });
        // Saves the step-one image if there is one, then dispatches on the prefix of the step-one
        // tips, then copies the copy string; all three can happen in one tap.
        stepOneBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!TextUtils.isEmpty(task.getStepOneImg())) {
                    savePicture();
                }
                if (!TextUtils.isEmpty(task.getStepOneTips())) {
                    // For QQ:, WX: and URL: the marker is removed with replace, so "QQ:abc"
                    // becomes "abc"; replace removes every occurrence of the marker, not only the
                    // leading one.
                    if (task.getStepOneTips().startsWith("QQ:")) {
                        ContactUtil.contactQQ(TaskActivity.this, task.getStepOneTips().replace("QQ:", ""));
                    } else if (task.getStepOneTips().startsWith("WX:")) {
                        ContactUtil.contactWechat(TaskActivity.this, task.getStepOneTips().replace("WX:", ""));
                    } else if (task.getStepOneTips().startsWith("URL:")) {
                        UriUtil.gotoUri(TaskActivity.this, task.getStepOneTips().replace("URL:", ""), null, null, 3);
                    }else if (task.getStepOneTips().startsWith("ALIPAY:")){
                        // The ALIPAY: value is passed whole, marker included, unlike the three
                        // branches above.
                        UriUtil.gotoUri(TaskActivity.this, task.getStepOneTips(), null, null, 3);
                    }
                }
                if (!TextUtils.isEmpty(task.getCopy())) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", task.getCopy());
                    clipboard.setPrimaryClip(clip);
                    UIUtils.showToast(getString(R.string.code_copy,task.getCopy()));
                }
            }
        });
        // With a step-one image the button keeps its layout label; without one the image is hidden
        // and the label is chosen from the tips.
        if (!TextUtils.isEmpty(task.getStepOneImg())) {
            SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource!=null) {
                        stepOneImg.setImageDrawable(resource);
                    }
                }
            };
            Glide.with(this).load(task.getStepOneImg()).into(simpleTarget);
        }else {
            stepOneImg.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(task.getStepOneTips())){
                // Labels are picked with contains while the click handler tests startsWith, in the
                // same order QQ, WX, URL, ALIPAY.
                if (task.getStepOneTips().contains("QQ:")){
                    stepOneBtn.setText("打开QQ");
                }else if (task.getStepOneTips().contains("WX:")){
                    stepOneBtn.setText("打开微信");
                }else if (task.getStepOneTips().contains("URL:")){
                    stepOneBtn.setText("打开链接");
                }else if (task.getStepOneTips().contains("ALIPAY:")){
                    stepOneBtn.setText("打开支付宝");
                }
                else{
                    stepOneBtn.setText("点击打开");
                }
            }else {
                // Empty tips leave only the copy action, hence the copy label.
                stepOneBtn.setText("点击复制");
            }
        }
        // A download link replaces the step-one image and button with the progress view, which
        // doubles as the download, install or open button.
        if (!TextUtils.isEmpty(task.getDown())) {
            stepOneImg.setVisibility(View.GONE);
            stepOneBtn.setVisibility(View.GONE);
            progressBar=findViewById(R.id.downloadBtn);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.oval_main_btn));
            progressBar.setVisibility(View.VISIBLE);
            // Same public Downloads name that startDownLoad gives the request, the URL's hashCode
            // plus .apk, so an earlier finished download is found here.
            downloadPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+File.separator+task.getDown().hashCode()+".apk";
            File file=new File(downloadPath);
            // The install label needs both the completion flag and the file on disk; a missing
            // file falls back to the download label.
            if (SharedPreferencesManager.getInstance().getBoolean(String.valueOf(task.getDown().hashCode()),false)&&file.exists()){
                progressBar.setText("点击安装");
            }else {
                progressBar.setText("点击下载");
            }
            final PackageManager packageManager = getPackageManager();
            // A null package name is replaced by an empty string before the package lookup below.
            if (task.getPackageName()== null){
                task.setPackageName("");
            }
            // Captured once here: a non-null intent means the app is installed, and its label
            // overrides the ones set above. Installing the app later does not change what the
            // click does until initView runs again.
            final Intent launchIntent = packageManager.getLaunchIntentForPackage(task.getPackageName());
            if (launchIntent!=null) {
                progressBar.setText("打开" + task.getAppName());
            }else {
                progressBar.setText("点击安装"+task.getAppName());
                progressBar.setTextColor(R.color.black);
            }

            // Either starts or continues the download, or launches the installed app, and in both
            // cases then copies the copy string.
            progressBar.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (launchIntent==null) {
                        startDownLoad(task.getDown(), task.getAppName());
                    } else {
                        startActivity(launchIntent);
                    }
                    if (!TextUtils.isEmpty(task.getCopy())) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text", task.getCopy());
                        clipboard.setPrimaryClip(clip);
                        UIUtils.showToast(getString(R.string.code_copy,task.getCopy()));
                    }

                }
            });
        }
        // The first tap shows the requirements dialog, whose confirm button opens the picker;
        // later taps open the picker directly. A failure to start the picker closes the load
        // dialog.
        stepTwoUpload.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!hasTips){
                    showEnterPhoneDialog("",task.getTips());
                }else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        TaskActivity.this.startActivityForResult(intent, REQUEST_CODE_GALLERY);
                    } catch (Exception e) {
                        closeLoadDialog();
                    }
                }
            }
        });
        // The preview of an uploaded image works like the upload placeholder, but only when a
        // record exists and it is neither under review (status 0) nor approved (status 1).
        stepTwoUploadImg.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (pointRecord==null){
                    UIUtils.showToast("任务出了点问题，请退出重新进入");
                    return;
                }
                if (pointRecord.getStatus() == 0 ||
                pointRecord.getStatus() == 1) {
                    UIUtils.showToast("已经提交审核，暂时不可修改");
                }else {
                    if (!hasTips) {
                        showEnterPhoneDialog("", task.getTips());
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            TaskActivity.this.startActivityForResult(intent, REQUEST_CODE_GALLERY);
                        } catch (Exception e) {
                            closeLoadDialog();
                        }
                    }
                }
            }
        });
        stepTwo.setText(Html.fromHtml(task.getStepTwo()));
        // The full-screen viewer listener is attached only once the step-two image has loaded, so
        // a failed load leaves the image without a click action.
        if (!TextUtils.isEmpty(task.getStepTwoImg())) {
            SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource!=null) {
                        stepTwoImg.setImageDrawable(resource);
                        stepTwoImg.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                Intent intent = new Intent(TaskActivity.this, ImgActivity.class);
                                intent.putExtra("img", task.getStepTwoImg());
                                intent.putExtra("watermark",true);
                                startActivity(intent);
                            }
                        });
                    }
                }
            };
            Glide.with(this).load(task.getStepTwoImg()).into(simpleTarget);
        }
        stepThree.setText(Html.fromHtml(task.getStepThree()));
        // Guards run in order: the record must exist, status 0 or 1 locks editing, text and image
        // are both required, and a rejection tip naming a wrong screenshot or a malicious
        // submission forces a fresh pick in this session.
        uploadButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (pointRecord==null){
                    UIUtils.showToast("任务出了点问题，请退出重新进入");
                    return;
                }
                if (pointRecord.getStatus() == 0 ||
                pointRecord.getStatus() == 1) {
                    UIUtils.showToast("已经提交审核，暂时不可修改");
                } else {
                    taskContent = stepThreeTips.getEditableText().toString();
                    if (TextUtils.isEmpty(taskContent) || TextUtils.isEmpty(taskImg)) {
                        UIUtils.showToast("内容不完整，请完成后在提交");
                    } else {
                        if (pointRecord != null) {
                            String tips = pointRecord.getTips();
                            // When the rejection tip matches and no new image was picked, the
                            // placeholder is shown again so the user must choose a new screenshot.
                            if (!TextUtils.isEmpty(tips) && tips.contains("截图错误") && !isUploadImg) {
                                UIUtils.showToast("截图错误，请上传正确的");
                                stepTwoUploadImg.setVisibility(View.GONE);
                                stepTwoUpload.setVisibility(View.VISIBLE);
                                return;
                            }else if (!TextUtils.isEmpty(tips) && tips.contains("恶意提交") && !isUploadImg) {
                                UIUtils.showToast("请不要恶意提交不相关截图");
                                stepTwoUploadImg.setVisibility(View.GONE);
                                stepTwoUpload.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        // The explain JSON carries img, content, point, title and icon plus
                        // whatever Task.putInto adds. The status is set to 0 before the network
                        // call and the old value is kept for uploadDone; for example a rejected
                        // record goes from 2 to 0, and a failed save puts it back to 2.
                        try {
                            jsonObject.put("img", taskImg);
                            jsonObject.put("content", taskContent);
                            jsonObject.put("point",task.getPoint());
                            jsonObject.put("title",task.getTitle());
                            jsonObject.put("icon",task.getIcon());
                            task.putInto(jsonObject);
                            pointRecord.setExplain(jsonObject.toString());
                            pointRecord.setType(task.getType());
                            final int status = pointRecord.getStatus();
                            pointRecord.setStatus(0);
                            showLoadDialog();
                            uploadRecord(status);
                        }catch (Exception e){
                        }
                    }
                }
            }
        });
        // Without a task URL the link's compound drawables are removed and no click listener is
        // set.
        TextView urlLink = findViewById(R.id.task_url);
        if (!TextUtils.isEmpty(task.getUrl())) {
            urlLink.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    UriUtil.gotoUri(TaskActivity.this, task.getUrl(), null, null, 3);
                }
            });
        }else {
            urlLink.setCompoundDrawables(null, null, null, null);
        }
        loadData();//加载该任务的提交记录
    }

    /**
     * Queries axlz_PointRecord for this user's share code, task change type and task number, at
     * most one row. On error it returns early, leaving pointRecord null and the buttons unchanged.
     */
    private void loadData() {
        showLoadDialog();
        HttpUtil.postPointRecord(new SqlQueryBuilder("axlz_PointRecord")
                .addWhereEqualTo("shareCode", UserManager.getInstance().getShareCodeLong())
                .addWhereEqualTo("change", PointRecord.CHANGE_TASK)
                .addWhereEqualTo("taskNum", task.getNum())
                .limit(1)
                .build(), new HttpUtil.PointRecordCallback() {
            @Override
            public void done(List<PointRecord> list, Exception e) {
                closeLoadDialog();
                if (e != null) {
                    return;
                }
                // An existing record restores the text and image from its explain JSON; if parsing
                // fails the record is still kept, but the fields stay empty.
                if (list.size() > 0) {
                    pointRecord = list.get(0);
                    try {
                        jsonObject = new JSONObject(pointRecord.getExplain());
                        stepThreeTips.setText(jsonObject.optString("content"));
                        updateImg(jsonObject.optString("img"));
                    } catch (Exception ex) {
                    }
                } else {
                    // A new record gets status -1, which updateButton shows as the plain submit
                    // state; it lives only in memory until the first submission.
                    pointRecord = new PointRecord();
                    pointRecord.setStatus(-1);
                    pointRecord.setChange(PointRecord.CHANGE_TASK);
                    pointRecord.setTaskNum((int) task.getNum());
                }
                updateButton();
            }
        });
    }

    /**
     * An objectId of 0 means the record was never stored, so it is saved and the returned id
     * string is parsed to an int; otherwise the stored record is updated. Both paths end in
     * uploadDone with the status from before submission.
     */
    private void uploadRecord(final int status) {
        pointRecord.setShareCode(UserManager.getInstance().getShareCodeLong());
        if (pointRecord.getObjectId() == 0) {
            pointRecord.save(new PointRecord.SaveListener() {
                @Override
                public void done(String objectId, Exception e) {
                    if (e == null) {
                        pointRecord.setObjectId(Integer.valueOf(objectId));
                    }
                    uploadDone(status, e);
                }
            });
        } else {
            pointRecord.update(new PointRecord.UpdateListener() {
                @Override
                public void done(Exception e) {
                    uploadDone(status, e);
                }
            });
        }
    }

    /**
     * Success tells EventBus subscribers that a task changed; failure restores the previous
     * status. In both cases updateButton refreshes the controls.
     */
    private void uploadDone(int status, Exception e) {
        closeLoadDialog();
        if (e == null) {
            UIUtils.showToast("提交成功，请耐心等待审核");
            EventBus.getDefault().post(new TaskUpdateEvent());
        } else {
            pointRecord.setStatus(status);
            UIUtils.showToast("提交失败，请稍后再试");
        }
        updateButton();
    }
    private void install(String path){
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT>=24) { //判读版本是否在7.0以上
            Uri apkUri = FileProvider.getUriForFile(this, "com.lorlator.pinyinjielong.fileProvider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
       startActivity(intent);
    }
    /**
     * content Uris are looked up in the MediaStore DATA column to get a file path; other schemes
     * return the Uri path itself. A null Uri gives null and any exception gives "", and
     * onActivityResult treats both as no selection.
     */
    private String parseUriPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            if ("content".equals(uri.getScheme())) {
                String[] filePathColumn = {MediaStore.MediaColumns.DATA};

                    Cursor cursor=getContentResolver().query(uri,filePathColumn,null,null,null);
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        return cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
            } else {
                return uri.getPath();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs on the Timer thread. The percent uses long multiplication because bytes times 100 can
     * pass the int range, for example 30,000,000 of 60,000,000 bytes gives 3,000,000,000 and then
     * 50.
     */
    private void queryProgress() {
        if (downloadManager != null) {
            query = new DownloadManager.Query();
            Cursor cursor = downloadManager.query(query.setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                int soFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int currentProgress = (int) (soFar * 100L / total);
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putInt(PROGRESS, currentProgress);
                message.setData(bundle);
                handler.sendMessage(message);
                // A failed download stops the polling; the last percent has already been posted.
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                    timer.cancel();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    public static final int REQUEST_CODE_GALLERY = 1;

    /**
     * Sets or clears the translucent status flag so the layout draws under the status bar, which
     * SystemBarTintManager then colors.
     */
    @SuppressLint("ResourceType")
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Only an OK result from the gallery request with a resolvable path changes anything. The
     * picked file is renamed using the task number, title and CashPointUtil.getImei(), and the
     * renamed path goes to updateImg.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (task == null) {
            return;
        }
        showLoadDialog();
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    Uri uri = data.getData();
                    if (uri == null) {
                        break;
                    }
                    String path = parseUriPath(uri);
                    if (TextUtils.isEmpty(path)) {
                        break;
                    }
                    File file = new File(path);
                    updateImg(FileUtil.rename(file,task.getNum()+"_"+task.getTitle()+"_"+ CashPointUtil.getImei()).getPath());
                    // Set as soon as a path is handed to updateImg, before Glide confirms the
                    // image loads.
                    isUploadImg = true;
                    break;
            }
        }
        closeLoadDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user is restored into UserManager before any other setup, so it is there again after
        // the process was recreated.
        if (savedInstanceState != null) {
            CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
            if (cashPointUser != null) {
                UserManager.getInstance().setCashPointUser(cashPointUser);
            }
        }
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main);
        setContentView(R.layout.fragment_task);
        Intent intent = getIntent();
        // The normal entry passes the Task as the "task" extra; a deep link without it only yields
        // taskId.
        if (intent != null && intent.getExtras() != null) {
            task = (Task) intent.getExtras().getSerializable("task");
        }
        if (task==null&&intent != null&&intent.getData()!=null){
            String itemId= intent.getData().getQueryParameter("taskId");
            if (!TextUtils.isEmpty(itemId)) {
                try {
                    taskId=Integer.valueOf(itemId);
                }
                catch (Exception e){
                }
            }
        }
        // Returns to MainActivity when the application flag says it is not running, so leaving
        // this screen does not close the app.
        findViewById(R.id.task_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!CashPointApplication.isIsMainActivity()) {
                    Intent intent = new Intent( TaskActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        taskTitle = (TextView) findViewById(R.id.task_title);
        title = (TextView) findViewById(R.id.title);
        point = (TextView) findViewById(R.id.point);
        person = (TextView) findViewById(R.id.person);
        howLong = (TextView) findViewById(R.id.howLong);
        tips = (TextView) findViewById(R.id.tips);
        stepOne = (TextView) findViewById(R.id.stepOne);
        stepOneImg = (ImageView) findViewById(R.id.stepOneImg);
        stepOneBtn = (TextView) findViewById(R.id.stepOneBtn);
        stepTwo = (TextView) findViewById(R.id.stepTwo);
        stepTwoImg = (ImageView) findViewById(R.id.stepTwoImg);
        stepTwoUpload =(ImageView) findViewById(R.id.stepTwoUpload);
        stepTwoUploadImg =(ImageView) findViewById(R.id.stepTwoUploadImg);
        stepThree = (TextView) findViewById(R.id.stepThree);
        stepThreeTips = (EditText) findViewById(R.id.stepThreeTips);
        uploadButton = (TextView) findViewById(R.id.task_upload);
        error = (TextView) findViewById(R.id.error);
        // Views are bound first because initView uses them; without a Task the activity finishes
        // whatever taskId holds.
        if (task == null&&taskId==-1) {
            finish();
        }else if (task != null) {
            initView();
        } else {
            finish();
        }
    }
    /**
     * Back behaves like the title back button, returning to MainActivity when needed and
     * finishing; the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!CashPointApplication.isIsMainActivity()) {
                Intent intentHome = new Intent(TaskActivity.this, MainActivity.class);
                startActivity(intentHome);
            }
            showNextTaskDialog();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Restores the user again for the restore path that does not go through onCreate's bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        CashPointUser cashPointUser = (CashPointUser) savedInstanceState.getSerializable("User");
        if (cashPointUser != null) {
            UserManager.getInstance().setCashPointUser(cashPointUser);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Saves the current user so onCreate or onRestoreInstanceState can put it back after the
     * process is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }

    /**
     * Cancelling the timer stops queryProgress, and clearing the handler drops queued progress
     * messages, so no install can start after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * hasTips is set before the dialog shows, so even dismissing it without confirming sends later
     * taps straight to the gallery; confirming dismisses and opens the picker.
     */
    private void showEnterPhoneDialog(String title, String desc){
        hasTips=true;
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.access_tips_dialog_layout);
        ((TextView) window.findViewById(R.id.title)).setText("提示:需满足以下项才上传");
        ((TextView) window.findViewById(R.id.desc)).setText(Html.fromHtml(desc));
        Button btnCancel = (Button) window.findViewById(R.id.cancel);
        btnCancel.setText("暂不上传");
        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnOk = (Button) window.findViewById(R.id.ok);
        btnOk.setText("我已满足");
        btnOk.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                try{

                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    TaskActivity.this.startActivityForResult(intent, REQUEST_CODE_GALLERY);


                } catch (Exception e) {
                    closeLoadDialog();
                }
            }
        });
    }

    private void showLoadDialog(){
        ShareUtil.showLoadDialog(this);
    }

    /**
     * updateButton shows this each time a record is under review or approved, including right
     * after a successful submission; the cancel button only dismisses it.
     */
    private void showNextDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.access_tips_dialog_layout);
        ((ImageView) window.findViewById(R.id.imageViewIcon)).setImageResource(R.mipmap.zuiqianxian);
        ((TextView) window.findViewById(R.id.title)).setText(Html.fromHtml("完成了，准备下个任务"));
        TextView descView=(TextView) window.findViewById(R.id.desc);
        if (task!=null){
            descView.setText(Html.fromHtml (task.getTitle()+"太简单了！！！<br/>您需要一些挑战，准备好了吗？"));
        }else {
            descView.setText(Html.fromHtml ("上个任务太简单了！！！<br/>您需要一些挑战，准备好了吗？"));
        }
        Button btnCancel = (Button) window.findViewById(R.id.cancel);
        btnCancel.setText("放弃了");
        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnOk = (Button) window.findViewById(R.id.ok);
        btnOk.setText("下个任务");
        btnOk.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });
    }

    /**
     * On the first call a finished file with its flag set is installed at once, and a file without
     * the flag is deleted as incomplete before a new request is enqueued. Later calls in the same
     * instance only install when the flag and the file are both there.
     */
    private void startDownLoad(final String url ,String appName) {
        try{
            downloadPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+File.separator+url.hashCode()+".apk";
            File file=new File(downloadPath);
            if (downloadId==-1) {
                if (file.exists()) {
                    boolean hasInstall= SharedPreferencesManager.getInstance().getBoolean(String.valueOf(url.hashCode()),false);
                    if (hasInstall) {
                        install(downloadPath);
                        return;
                    }else {
                        file.delete();
                    }
                }
                // The progress drawable is swapped from the plain button background to the bar
                // style, starting at 0.
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.customprogress));
                progressBar.setProgress(0);
                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                //仅在WIFI下下载
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                //设置文件保存的路径和名字
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.hashCode()+".apk");
                request.allowScanningByMediaScanner();
                request.setTitle(appName);//设置通知栏标题
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE | DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setMimeType("application/vnd.android.package-archive");
                downloadId=downloadManager.enqueue(request);
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        queryProgress();
                    }
                };
                // Polling starts at once and repeats every 1000 ms until the handler sees 100 or
                // queryProgress sees a failure.
                timer.schedule(timerTask, 0, 1000);
            } else {
                boolean hasInstall= SharedPreferencesManager.getInstance().getBoolean(String.valueOf(url.hashCode()),false);
                if (hasInstall&&file.exists()) {
                    install(downloadPath);
                }
            }
        }catch (Exception e){
            // Any exception here, such as a malformed URL, only shows the download failure toast.
            UIUtils.showToast("下载失败，请稍后再试");
        }
    }

    /**
     * Status 1 (approved) and 0 (under review) lock the text field and gray the button; 2
     * (rejected) asks for changes; anything else, such as the new record's -1, shows the plain
     * submit label.
     */
    private void updateButton() {
        if (pointRecord==null){
            UIUtils.showToast("任务出了点问题，请退出重新进入");
            return;
        }
        if (pointRecord.getStatus() == 1) {
            uploadButton.setText("审核成功，已获得奖励");
            uploadButton.setBackgroundResource(R.drawable.gray_btn);
            stepThreeTips.setEnabled(false);
            showNextDialog();
        } else if (pointRecord.getStatus() == 0) {
            uploadButton.setText("任务审核中");
            stepThreeTips.setEnabled(false);
            uploadButton.setBackgroundResource(R.drawable.gray_btn);
            showNextDialog();
        } else if (pointRecord.getStatus() == 2) {
            uploadButton.setText("修改后，再提交审核");
            uploadButton.setBackgroundResource(R.drawable.main_btn_selector);
            stepThreeTips.setEnabled(true);
        }else {
            uploadButton.setText("提交审核");
            uploadButton.setBackgroundResource(R.drawable.main_btn_selector);
            stepThreeTips.setEnabled(true);
        }
        // The failure reason is shown only for a rejected record with a non-empty tip; every other
        // state hides the error view.
        if (pointRecord!=null&&pointRecord.getStatus() == 2
                &&!TextUtils.isEmpty(pointRecord.getTips(  ))&&error!=null){
            error.setText("失败原因："+pointRecord.getTips());
            error.setVisibility(View.VISIBLE);
        }else {
            error.setVisibility(View.GONE);
        }
    }
    /**
     * Copies the file in 1444-byte chunks; a missing source returns without a toast, and any I/O
     * error shows the failure toast with its message. Both streams are closed by the
     * try-with-resources block.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                //如果文件不存在
                return;
            }
            try (FileInputStream fileInputStream = new FileInputStream(oldPath);    //读入原文件
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1444];
                int byteread = 0;
                while ( (byteread = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteread);
                }
            }
            UIUtils.showToast("二维码下载成功");
        } catch (Exception e) {
            UIUtils.showToast("下载失败，尝试截图扫码"+e.getMessage());
            e.printStackTrace();
        }

    }
    /**
     * An empty path shows the upload placeholder. Otherwise only a successful Glide load swaps in
     * the preview and records taskImg, and a failed load shows the placeholder again while taskImg
     * keeps its earlier value.
     */
    private void updateImg(String imagePath){
        if (!TextUtils.isEmpty(imagePath)) {

            SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    stepTwoUploadImg.setVisibility(View.GONE);
                    stepTwoUpload.setVisibility(View.VISIBLE);
                    super.onLoadFailed(errorDrawable);

                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource!=null) {
                    stepTwoUploadImg.setImageDrawable(resource);
                    stepTwoUploadImg.setVisibility(View.VISIBLE);
                    stepTwoUpload.setVisibility(View.GONE);
                    taskImg = imagePath;
                    }else {
                        stepTwoUploadImg.setVisibility(View.GONE);
                        stepTwoUpload.setVisibility(View.VISIBLE);
                    }
                }
            };
            Glide.with(this).load(imagePath).into(simpleTarget);
        } else {
            stepTwoUploadImg.setVisibility(View.GONE);
            stepTwoUpload.setVisibility(View.VISIBLE);
        }
    }
    private void showNextTaskDialog() {
    }
    /**
     * Glide downloads the step-one image to its cache; the file is copied into public Pictures
     * under a millisecond timestamp name, and the media scanner broadcast lets gallery apps list
     * it.
     */
    public void savePicture(){
        SimpleTarget simpleTarget = new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                File dirPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                File imageFile = new File(dirPictures, System.currentTimeMillis() + ".jpeg");
                copyFile(resource.getPath(), imageFile.getPath());
                Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                broadcastIntent.setData(Uri.fromFile(imageFile));
                sendBroadcast(broadcastIntent);
            }
        };
        Glide.with(this).load(task.getStepOneImg()).downloadOnly(simpleTarget);
    }
}
