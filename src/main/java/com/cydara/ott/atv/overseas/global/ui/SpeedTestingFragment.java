/*
 * Runs a download speed test on a TV settings screen and hands the result to a completion screen.
 * Each time the fragment resumes, a first background task fetches a JSON document whose "url"
 * field names a test file. A second task downloads that file into the app's external files
 * directory, updating a progress bar, and converts the byte count and elapsed time into a
 * throughput string. Both tasks watch the shared isEnd flag, which onPause and speedTestComplete
 * set to stop them. onPause also cancels the tasks and deletes the downloaded file.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;
import com.cydara.ott.atv.overseas.global.customview.ProgressbarTestNetwork;
import com.cydara.ott.atv.overseas.global.utils.NetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host fragment for one test run; the two inner AsyncTask classes write back into its fields, so
 * their results are only meaningful while this instance is attached.
 */
public class SpeedTestingFragment extends Fragment {

    private static final String TAG = "SpeedTestingFragment";
    /**
     * Download task; it is set only after the link task succeeds, so it is null while the link is
     * still being fetched.
     */
    private DownloadFileFromURL mTask = null;
    /**
     * Appended to the external files directory path, so it must keep its leading slash.
     */
    private String speedTestFileName = "/SpeedTestFile1_data.bin";
    private String speedTestDownloadURL;
    /**
     * Wall-clock milliseconds around the file transfer; onPause resets both to zero, which the
     * speed calculation treats as "no valid measurement".
     */
    private long startTime;
    private long endTime;
    /**
     * Formatted speed with one decimal; it stays null until a measurement succeeds.
     */
    private String networkSpeed;
    /**
     * Cooperative stop flag read by both background read loops between reads, so setting it ends a
     * transfer at the next chunk.
     */
    public boolean isEnd = false;
    public Button backButton;

    private WifiManager mWifiManager;
    private ConnectivityManager connectivityManager;
    private Context mContext;
    private ProgressbarTestNetwork mProgressbar;
    public SpeedTestCompleteFragment speedTestCompleteFragment;

    GetDownloadLinkTask getDownloadLinkTask;

    public SpeedTestingFragment() {
        // Required empty public constructor
    }

    /**
     * Host callbacks; the throughput is passed as text rather than a number.
     */
    public static interface OnMytvNetworkTestingFragmentListner {
        void onSpeedTestingOnClick();
        void onSpeedTestComplete(String throughtPut);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having already stored mContext, which the fragment lifecycle
        // guarantees runs before onCreate.
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_speed_testing, container, false);
        backButton = v.findViewById(R.id.button_mytv_network_testing_back);
        backButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focused state shows black text and unfocused shows white, so the button stays
                // readable against its focused and unfocused backgrounds.
                if (b) {
                    backButton.setTextColor(getActivity().getResources().getColor(R.color.black));
                } else {
                    backButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                }
            }
        });
        backButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Consuming all four D-pad directions keeps focus locked on the back button while
                // the test runs; other keys, such as select, fall through to the click listener.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT||keyCode ==KeyEvent.KEYCODE_DPAD_RIGHT||keyCode ==KeyEvent.KEYCODE_DPAD_UP||keyCode==KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving triggers onPause, which cancels any running task and removes the partial
                // download.
                getFragmentManager().popBackStack();
            }
        });

        // Gives the remote control an initial target, since the D-pad cannot move focus anywhere
        // else.
        backButton.requestFocus();
        setUpContent(v);
        mProgressbar = v.findViewById(R.id.progressBar_network_test);

        return v;
    }

    /**
     * Resets the stop flag and progress so a new run starts clean; the download task is created
     * later, from the link task's result.
     */
    private void startDownload(){
        isEnd = false;
        mProgressbar.setProgress(0);
        getDownloadLinkTask = new GetDownloadLinkTask();
        getDownloadLinkTask.execute();
    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for onCreate and setUpContent, which read system services and resources before
        // any view exists.
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting here rather than in onCreate means every return to the screen repeats the whole
        // test.
        startDownload();
    }

    @Override
    public void onPause() {
        // Raising the flag before cancelling lets loops that ignore interruption still exit at
        // their next read.
        isEnd = true;
        super.onPause();
        startTime = 0;
        endTime = 0;
        if(mTask!=null) {
            mTask.cancel(true);
            mTask = null;
        }
        if(getDownloadLinkTask!=null) {
            getDownloadLinkTask.cancel(true);
            getDownloadLinkTask = null;
        }
        // Removes the test file so repeated runs do not leave downloads behind in storage.
        clearDownloadFile();
    }

    /**
     * Fills the connection and IP labels only when a network is up; otherwise they keep whatever
     * the layout supplies.
     */
    private void setUpContent(View v) {
        TextView textConnection = v.findViewById(R.id.text_speed_test_con);
        TextView textIP = v.findViewById(R.id.text_speed_test_ip);
        if (NetUtils.isNetworkConnected(getActivity())) {
            String currentNetworkMedia = null;
            String currentNetworkName = null;
            String currentIPAddress = null;

            // Ethernet takes priority; for it the medium string is reused as the network name,
            // giving text like "LAN (LAN)".
            if (NetUtils.isEtherNetConnected()) {
                currentNetworkMedia = getActivity().getResources().getString(R.string.sysinfo_network_lan);
                currentNetworkName = getActivity().getResources().getString(R.string.sysinfo_network_lan);
                currentIPAddress = NetUtils.getEthIpAddress();
            } else {
                currentNetworkMedia = getActivity().getResources().getString(R.string.wifi);
                currentNetworkName = NetUtils.getWifiName();
                currentIPAddress = NetUtils.getWifiIpAddress();
            }
            // Null parts become empty strings so the concatenation below never prints the word
            // "null".
            if (currentNetworkMedia == null)
                currentNetworkMedia = "";

            if (currentNetworkName == null)
                currentNetworkName = "";

            if (currentIPAddress == null)
                currentIPAddress = "";

            String textcon = mContext.getResources().getString(R.string.TXT_Current_Connection) + ": " + currentNetworkMedia + " (" + currentNetworkName + ")";
            String textip = mContext.getResources().getString(R.string.ip_address) + ": " + currentIPAddress;
            textConnection.setText(textcon);
            textIP.setText(textip);
        }

    }

    /**
     * Reads the int as four bytes with the lowest byte first; for example 0x0100A8C0 becomes
     * 192.168.0.1.
     */
    @SuppressWarnings("deprecation")
    private String int2ip(long i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * Fetches the test file's address; its result decides whether the download runs or the test
     * ends at once with "-1".
     */
    class GetDownloadLinkTask extends AsyncTask<String, Void, String>{
        Response response;
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(response!=null){
                response.body().close();
            }
        }

        /**
         * Returns the "url" value on success and null on any non-success status, missing key, or
         * I/O or JSON error.
         */
        @Override
        protected String doInBackground(String... strings) {
            String download_url = null;

            try{
                String baseURL = "http://speedtest.example/SpeedTest";
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
                Request request = new Request.Builder().url(baseURL)
                        .addHeader("Content-Type", "application/json")
                        .build();
                // local response; the task field is only closed in finally and onCancelled
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                int status = response.code();
                Log.d(TAG,"status: "+status);
                // Both 200 and 201 count as success; any other status skips parsing and yields
                // null.
                if(status == 200||status == 201){
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // Stopping on isEnd can leave the JSON incomplete, which then fails to parse
                    // and falls through to null.
                    while((line = reader.readLine())!=null&&!isEnd){
                        sb.append(line+"\n");
                    }
                    reader.close();
                    JSONObject object = new JSONObject(sb.toString());
                    if(object.has("url")){
                        download_url = object.getString("url");
                        return download_url;
                    }
                }
                if(response!=null){
                    response.body().close();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                if(response!=null){
                    response.body().close();
                }
            }
            return download_url;
        }

        /**
         * AsyncTask skips this callback after cancel, so a test stopped in onPause never navigates
         * away.
         */
        @Override
        protected void onPostExecute(String downloadLink) {
            // An empty or null link is reported as throughput "-1", the same marker used for
            // download failures.
            if(downloadLink!=null&&!downloadLink.equals("")) {
                speedTestDownloadURL = downloadLink;
                mTask = new DownloadFileFromURL();
                mTask.execute();
            } else {
                speedTestComplete("-1");
            }
        }
    }


    /**
     * Held on the fragment rather than the task, so a new download run can close streams left open
     * by an earlier one.
     */
    InputStream fileInputStream;
    OutputStream fileOutputStream;
    class DownloadFileFromURL extends AsyncTask<String, String, Integer> {
        Response response;

        public DownloadFileFromURL(){
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(response!=null){
                response.body().close();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the server's content length in bytes on success, or -1 for a non-200 status, a
         * zero length or any exception.
         */
        @Override
        protected Integer doInBackground(String... f_url) {
            int file_size = 0;
            Log.d(TAG,"DownloadFileFromURL");
            // Closes a stream left over from an earlier run before opening a new one.
            if(fileInputStream!=null){
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fileInputStream = null;
            }

            try{
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
                Request request = new Request.Builder().url(speedTestDownloadURL).addHeader("Content-Type", "application/json").build();
                // local response; the task field is only closed on error and in onCancelled
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                if(response.code()!=200){
                    if(response!=null){
                        response.body().close();
                    }
                    Log.e(TAG,"url error");
                    return -1;
                }else {
                    // Timing starts after the response headers arrive, so connection setup is
                    // excluded from the measured speed.
                    startTime = System.currentTimeMillis();
                    Integer length = (int) response.body().contentLength();
                    file_size = length;
                    // A zero content length cannot yield a percentage or a speed, so that case is
                    // treated as failure.
                    if(length!=null&&length!=0){
                        fileInputStream = response.body().byteStream();
                        if(fileOutputStream!=null){
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }
                        // Any existing file at this path is overwritten, so only one test file
                        // exists at a time.
                        fileOutputStream = new FileOutputStream(AndroidTVApplication.instance.getApplicationContext().getExternalFilesDir(null).toString() + speedTestFileName);
                        long total = 0;
                        byte data[] = new byte[1024];
                        int count;
                        while ((count = fileInputStream.read(data)) != -1&&!isEnd) {
                            // Progress is a whole percent of the declared length; for example 512
                            // bytes read of 2048 gives "25".
                            total+=count;
                            // publishing the progress....
                            publishProgress(""+(int) (total * 100 / length));

                            fileOutputStream.write(data, 0, count);
                        }
                        // Both streams and the body are closed here on normal completion; the
                        // cancel path relies on onCancelled instead.
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        fileInputStream.close();

                        response.body().close();

                    }else {
                        if(response!=null){
                            response.body().close();
                        }
                        return -1;
                    }
                }

            } catch (Exception e) {
                // Any failure, including a cancellation that interrupts the read, is reported as
                // -1.
                e.printStackTrace();
                if(response!=null){
                    response.body().close();
                }
                Log.e(TAG, "download exception:"+e.getMessage());
                return -1;
            }
            return file_size;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            int progressnum = Integer.parseInt(progress[0]);
            // Runs on the main thread, which is the only place the progress bar may be touched.
            mProgressbar.setProgress(progressnum);
        }

        @Override
        protected void onPostExecute(Integer file_size) {
            // Negative sizes are the failure marker from doInBackground and go straight to the
            // completion screen as "-1".
            if (file_size < 0) {
                speedTestComplete("-1");
                return;
            }
            endTime = System.currentTimeMillis();

            // Milliseconds as a double so the division below is done in floating point.
            double download_time = endTime - startTime;

            Log.e(TAG,"file_size: "+file_size);
            Log.e(TAG,"download_time: "+download_time);


            // A zero duration or a reset timestamp means there is no usable measurement, so
            // networkSpeed is left as it was.
            if (download_time == 0 || endTime == 0 || startTime == 0) {

            } else {
                // Bytes divided by 128 times milliseconds is bytes times 8 over 1024 per
                // millisecond; for example 10,000,000 bytes in 5,000 ms gives 15.625, formatted as
                // "15.6".
                double speed = (file_size / ((128 * download_time)));
                networkSpeed = String.format("%.1f", speed);
            }

            // Completion is triggered only when a formatted speed exists; otherwise the screen
            // stays as it is.
            if (networkSpeed == null || networkSpeed.equals("") || networkSpeed.length() == 0) {
            } else {
                speedTestComplete(networkSpeed);
            }

        }
    }

    /**
     * Builds the same path the download wrote to; a missing file is only logged.
     */
    private void clearDownloadFile() {
        Log.d(TAG, "clearDownloadFile start");
        File file = new File(AndroidTVApplication.instance.getApplicationContext().getExternalFilesDir(null).toString()
                + speedTestFileName);
        if (file.exists() && file.isFile()) {
            boolean isSuccess = file.delete();
            if (isSuccess) {
                Log.e(TAG, "Speed test download file delete success!");
            } else {
                Log.e(TAG, "Speed test download file delete fail!");
            }
        } else {
            Log.e(TAG, "file do not exist!");
        }
    }


    /**
     * Ends the test and swaps in the result screen, passing the throughput under the "config"
     * argument key.
     */
    private void speedTestComplete(String throughput) {
        Log.d(TAG, "speedTestComplete");
        // Stops any loop still reading before the fragment is removed.
        isEnd = true;
        try {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                // Clears the entire back stack, including this fragment, so going back from the
                // result screen does not return to a finished test.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                speedTestCompleteFragment = new SpeedTestCompleteFragment();
                Bundle bundle = new Bundle();
                bundle.putString("config", throughput);
                speedTestCompleteFragment.setArguments(bundle);
                if (speedTestCompleteFragment != null && getFragmentManager() != null) {
                    // Runs the pop at once so the state checks below see the stack after the pop.
                    manager.executePendingTransactions();
                    if (speedTestCompleteFragment.isAdded() &&
                            getFragmentManager().findFragmentByTag("speedTestCompleteFragment") != null) {
                        manager.beginTransaction().show(speedTestCompleteFragment).commit();
                    } else {
                        // Replaces the settings content container with the result screen under a
                        // fixed tag and adds it to the back stack; exceptions from the transaction
                        // are caught and only printed.
                        manager.beginTransaction().replace(R.id.setting_content, speedTestCompleteFragment,
                                "speedTestCompleteFragment").addToBackStack(null).commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a host put focus back on the back button, such as after another view has taken it; it
     * does nothing before the view is created.
     */
    public void requestFocusBtn() {
        if(backButton!=null){
            backButton.requestFocus();
        }
    }

    /**
     * Callback for hosts that pass a Uri back from the fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
