/*
 * Shows the installed and available app versions from a JSON payload passed in the launching
 * intent, and lets the user start an update. onCreate parses the payload into fields before
 * initView copies them into the labels, and the download button hands the work to UpdateService. A
 * second path, showUpdateDialog, downloads the package on a worker thread into external storage
 * while driving the shared ProgressDialog pd. It then checks that the package's signature matches
 * the running app and reports back through Myhandler, which installs the file or shows an error on
 * the main thread.
 */
package com.valvibex.belovedcarpersional;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.utiles.FileUtil;
import com.valvibex.belovedcarpersional.utiles.NetUtile;
import com.valvibex.belovedcarpersional.utiles.VersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionActivity extends MyBaseActivity implements View.OnClickListener {
    private TextView tv_version,tv_Current_Version,tv_New_Version,tv_Size;
    private Button btn_downLoad,btn_No_Update;
    /**
     * Filled by parseVersionInfo from the first JSON object; they keep their defaults (null or 0)
     * when the payload is empty or a key is missing.
     */
    private String versionName;
    private String updateTime;
    private int versionCode;
    private String apk_Url;
    private String apk_Name;
    private long apk_Size;
    /**
     * Created only when the update dialog's confirm button is pressed; download and Myhandler both
     * use it, so it must exist before either runs.
     */
    protected ProgressDialog pd;
    /**
     * Receives the worker thread's result codes on the thread that created the activity.
     */
    Myhandler mhandler=new Myhandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_version);
        // Parsing has to come first, because initView reads versionName and apk_Size, which are
        // null and 0 until this runs.
        parseVersionInfo(getVersionInfo());
        initView();
    }

    private void initView() {
        setTitleText("软件更新");
        final String currentVersion = VersionUtils.getCurrentVersion(context);//当前版本号
        tv_version=(TextView)findViewById(R.id.tv_version);
        tv_version.setText("进度通 V"+currentVersion);
        tv_Current_Version=(TextView)findViewById(R.id.tv_Current_Version);
        tv_Current_Version.setText("V"+currentVersion);
        tv_New_Version=(TextView)findViewById(R.id.tv_New_Version);
        tv_New_Version.setText("V"+this.versionName);
        tv_Size=(TextView)findViewById(R.id.tv_Size);
        tv_Size.setText(FileUtil.formatFileSize(apk_Size));
        btn_downLoad=(Button)findViewById(R.id.btn_downLoad);
        btn_No_Update=(Button)findViewById(R.id.btn_No_Update);
        btn_downLoad.setOnClickListener(this);
        btn_No_Update.setOnClickListener(this);
    }

    /**
     * 获取版本信息
     */
    private String getVersionInfo() {
        // Stays empty when there is no intent or no "version" bundle, which parseVersionInfo
        // treats as nothing to parse.
        String versionInfo="";
        Intent intent=getIntent();
        if(intent != null){
            Bundle bundle=intent.getBundleExtra("version");
            if (bundle!=null){
                versionInfo=bundle.getString("versionInfo");
            }
        }
        return versionInfo;
    }

    /**
     * 解析版本信息
     */
    private void parseVersionInfo(String versionInfo) {
        try {
            if (!versionInfo.isEmpty()) {
                System.out.println("versionInfo:" + versionInfo);
                // Only the first object of the array is used; any further entries are ignored.
                JSONArray jsonArray = new JSONArray(versionInfo);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                versionCode = jsonObject.getInt("VersionNo");
                versionName = jsonObject.getString("VersionName");
                apk_Url = jsonObject.getString("DownAddress");
                System.out.println("apk_Url" + apk_Url);
                // VersionSize is read as an int and widened into the long field, which initView
                // then shows as a formatted size.
                apk_Size = jsonObject.getInt("VersionSize");
                // Keeps the text after the last slash, so a DownAddress ending in "/files/app.apk"
                // yields "app.apk"; with no slash, lastIndexOf gives -1 and the whole string is
                // kept.
                apk_Name = apk_Url.substring(apk_Url.lastIndexOf("/") + 1);
                updateTime = jsonObject.getString("UpdateDate");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    //打开APK程序代码
    public void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // The package-archive MIME type makes the system route the file to the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        // Finishing right after launching the installer removes this screen from the back stack.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_downLoad:
                // The download button delegates the update to UpdateService rather than to the
                // in-activity download below.
                Intent intent = new Intent(this, UpdateService.class);
                startService(intent);
                Toast.makeText(this,"正在下载更新",Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_No_Update:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Static, and holds the activity only through a weak reference, so pending messages do not
     * keep a finished activity alive. Code 1 carries the downloaded File in obj and installs it,
     * while -1 and -4 show a connection or download error. Every handled code first closes pd.
     */
    private static class Myhandler extends Handler{
        WeakReference<CheckVersionActivity> wActivity;
        public Myhandler(CheckVersionActivity activity) {
            wActivity=new WeakReference<CheckVersionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CheckVersionActivity activity=wActivity.get();
            Context context=activity.getApplicationContext();
            switch (msg.what) {
                case 1:
                    activity.pd.dismiss();//关闭ProgressDialog
                    File file = (File) msg.obj;
                    //安装apk文件
                    activity.installApk(file);

                    activity.finish();
                    break;
                case -1:
                    activity.pd.dismiss();
                    Toast.makeText(context, "连接服务器失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                    break;
                case -4:
                    activity.pd.dismiss();
                    Toast.makeText(context, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    protected void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("升级提醒");
        builder.setMessage("描述");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // pd is built before the worker starts because download sets its maximum and
                // progress as bytes arrive.
                pd = new ProgressDialog(CheckVersionActivity.this);
                pd.setTitle("升级操作");
                pd.setMessage("正在下载...");
                //注意ProgressDialog进度条风格，要设置水平的风格，达到动态刷新进度数据效果
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.show();

                // 下载成功 或失败 都要关闭dialog
                //获取sdcard的目录
                final File file = new File(Environment.getExternalStorageDirectory(),"进度通.apk");
                //判断sdcard是否有效
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    new Thread() {
                        public void run() {
                            // The folder and file names are percent-encoded so their non-ASCII
                            // characters can appear in the URL path; the local file name above
                            // does not depend on them.
                            String apk_Path = URLEncoder.encode("项目安装包");
                            String apk_Name=URLEncoder.encode("进度通");
                            String path=NetUtile.getServer() + "/upload/" + apk_Path + "/"+apk_Name+".apk";
                            File apkFile=download(file.getAbsolutePath(),path);
                            // A package whose signature does not match the running app is deleted
                            // and treated as a failed download, so only a matching package reaches
                            // installApk.
                            if (apkFile != null && !hasSameSignature(apkFile)) {
                                apkFile.delete();
                                apkFile = null;
                            }
                            Message msg = Message.obtain();
                            if (apkFile != null) {//下载成功
                                msg.what = 1;
                                msg.obj = apkFile;

                            } else {//下载失败
                                msg.what = -4;
                            }
                            // The result goes through mhandler so that the install or the error
                            // toast runs on the main thread, not on this worker.
                            mhandler.sendMessage(msg);
                            pd.dismiss();
                        };
                    }.start();

                } else {
                    Toast.makeText(getApplicationContext(), "sd卡不可用", Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.setNegativeButton("取消",null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**判断安装包的签名是否与当前应用一致
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An unreadable archive, or one without signatures, counts as a mismatch.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element and in order, so
            // both must hold the same signatures in the same sequence.
            return Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package info cannot be found, the result is false, the same as a
            // mismatch.
            return false;
        }
    }

    /**下载文件到 savedPath，失败时返回 null
     */
    private File download(String savedPath,String path) {
        try
        {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The 5000 ms limit applies only to establishing the connection, not to reading the
            // body.
            conn.setConnectTimeout(5000);
            // Any status other than 200 falls through to the null return.
            if(conn.getResponseCode() == 200)
            {
                // getContentLength returns -1 when the server sends no length, and that value
                // becomes the dialog's maximum.
                pd.setMax(conn.getContentLength());
                InputStream is = conn.getInputStream();
                File file = new File(savedPath);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len ;
                int total = 0;
                // Reads in 1 KB chunks, and total is the running byte count fed to the progress
                // bar; for example, after three full reads it is 3072.
                while((len =is.read(buffer)) !=-1){
                    fos.write(buffer, 0, len);
                    total+=len;
                    pd.setProgress(total);
                }
                fos.flush();
                fos.close();
                is.close();
                return file;
            }
        }
        catch (Exception e)
        {
            Log.i("dbg", "exception=" + e.getMessage());
            e.printStackTrace();
        }
        // Reached on a non-200 response or on any exception, which the caller treats as a failed
        // download.
        return null;
    }
}
