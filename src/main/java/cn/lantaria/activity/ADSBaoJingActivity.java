/*
 * Shows driver-assistance alarm statistics for a set of vehicles over a time window. On create it
 * reads comma-separated vehicle ids from the launching intent and sets the begin and end buttons
 * to today 00:00 and 23:59. It then sends two POST requests to the host held in EXData.sip. One
 * returns counts per alarm type, which feed a custom pie chart and a grid of names and counts. The
 * other returns per-vehicle rows for the list. Changing either time in the date/time dialog, or
 * picking vehicles through XuancheActivity, resets the paging state and reruns both requests; the
 * button texts are the only store of the time window, and tapping a row opens ADSTJActivity for
 * that vehicle and window.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.lantaria.adapter.ADSBaoJingAdapter;
import cn.lantaria.adapter.AdasGridAdapter;
import cn.lantaria.adapter.OBDTreeAdapter;
import cn.lantaria.data.ADSBJData;
import cn.lantaria.data.EXData;
import cn.lantaria.data.TongJiTuData;
import cn.lantaria.tool.PieData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.shandong318.monitor.R;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the vehicle-picker text and its own item listener for the row
 * list, so onClick and onItemClick below receive those events directly.
 */
public class ADSBaoJingActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnChartValueSelectedListener {

    public static final int COUNT = 1;
    private ListView listview;
    AdasGridAdapter adasGridAdapter;
    GridView gridView;
    private Context context;
    /**
     * The time buttons show "yyyy-MM-dd HH:mm", so every parse or request appends ":00" or ":59"
     * to match this full pattern.
     */
    public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    ADSBaoJingAdapter adsBaoJingAdapter;
    /**
     * This same list instance is handed to ADSBaoJingAdapter, so it is cleared and filled in place
     * followed by notifyDataSetChanged; assigning a new list here would leave the adapter on the
     * old one.
     */
    private List<ADSBJData> ADSBJDatas;
    LinearLayout bili;
    private OBDTreeAdapter adapter = null;
    private Button backBtn, btn_beginTime, btn_endTime;
    private Dialog dialog;
    private Integer days = 0;
    private TextView rightBtn;
    /**
     * Request code for the vehicle picker, matched again in onActivityResult.
     */
    private int REQUEST_VEHICLE_PICK = 5;
    /**
     * Comma-separated vehicle ids; both load methods call split on it, so it must be non-null
     * before they run.
     */
    private String vhcIds;
    /**
     * Only compared with 1, to decide whether loadReportDistance opens the loading dialog; every
     * reload path sets it back to 1 first.
     */
    private int obdpage = 1; //当前分页页码
    private int obdrow = 10;  //每页加载数
    private boolean isLast = false;  //是否为最后一页

    TextView xian_view1;
    TextView xian_view2;
    TextView titleTextView;

    TongJiTuData tongJiTuData;

    //对应main中的统计图空间
    PieChart chart;
    private ArrayList<String> xValues;
    /**
     * Custom slice entries for mPieChart, rebuilt on each type load.
     */
    private List<PieData> pieData;
    private double quarterlyData;

    private cn.lantaria.tool.PieChart mPieChart;


    float quarterly1 = 0;

    float quarterly2 = 0;

    float quarterly3 = 0;

    float quarterly4 = 0;

    float quarterly5 = 0;

    float quarterly6 = 0;

    float quarterly7 = 0;

    float quarterly8 = 0;

    float quarterly9 = 0;

    float quarterly10 = 0;

    private int quarterlyAdd = 0;

    private double one = 1.0;

    /**
     * Alarm type names; filled in step with bjCountData by loadTongJiTu, so index i in both lists
     * refers to the same alarm type.
     */
    private List<String> bjdate = null;

    /**
     * Counts kept as strings, one per entry of bjdate.
     */
    private List<String> bjCountData = null;

    /**
     * Fixed colour list handed to the grid adapter with the names and counts; it is filled once in
     * onCreate and never cleared.
     */
    private List<Integer> bjColor = null;

    int visiableLastIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting at page 1 makes the first loadReportDistance open the loading dialog that the
        // callbacks later dismiss.
        obdpage = 1;
        setContentView(R.layout.activity_adsbj);

        xValues = new ArrayList<String>();

        chart = (PieChart) findViewById(R.id.chart);
        context = ADSBaoJingActivity.this;

        gridView = (GridView) findViewById(R.id.gridview);

        bjdate = new ArrayList<String>();
        bjColor = new ArrayList<Integer>();
        bjCountData = new ArrayList<String>();

        // Fourteen fixed colours, added once here; the grid adapter receives this list both in its
        // constructor and again after each type load.
        bjColor.add(Color.rgb(50, 69, 79));
        bjColor.add(Color.rgb(191, 55, 57));
        bjColor.add(Color.rgb(103, 159, 169));
        bjColor.add(Color.rgb(147, 198, 175));
        bjColor.add(Color.rgb(203, 131, 58));
        bjColor.add(Color.rgb(205, 131, 112));
        bjColor.add(Color.rgb(114, 159, 131));
        bjColor.add(Color.rgb(84, 101, 110));
        bjColor.add(Color.rgb(187, 162, 154));
        bjColor.add(Color.rgb(109, 113, 116));
        bjColor.add(Color.rgb(255, 208, 140));
        bjColor.add(Color.rgb(53, 194, 209));
        bjColor.add(Color.rgb(52, 152, 219));
        bjColor.add(Color.rgb(255, 255, 240));

        adasGridAdapter = new AdasGridAdapter(context, bjdate, bjCountData, bjColor, this);

        gridView.setAdapter(adasGridAdapter);

        // Taps on the grid are disabled, so it only displays names and counts.
        gridView.setClickable(false);
        gridView.setPressed(false);
        gridView.setEnabled(false);
        // Ids chosen by the launching screen; replaced later by the picker result in
        // onActivityResult.
        vhcIds = this.getIntent().getStringExtra("vhcIds");

        ADSBJDatas = new ArrayList<>();

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(getResources().getString(R.string.adstongji));
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // Publishes this instance through a static field on EXData so other code can reach it.
        EXData.ADSBaoJingActivity = this;

        xian_view1 = (TextView) findViewById(R.id.xian_view1);
        xian_view2 = (TextView) findViewById(R.id.xian_view2);

        backBtn = (Button) findViewById(R.id.btn_back);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPieChart = (cn.lantaria.tool.PieChart) findViewById(R.id.mPieChart);
        pieData = new ArrayList<PieData>();

        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);
        btn_beginTime = (Button) findViewById(R.id.btn_beginTime);
        // The default window covers today from 00:00 on the begin button to 23:59 on the end
        // button.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        btn_beginTime.setText(simpleDateFormat.format(date) + " 00:00");

        btn_beginTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 创建弹出式对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(ADSBaoJingActivity.this); // 获取对话框的布局
                // The same dialog layout and picker setup is used for the end time below; only the
                // button and the appended seconds differ.
                View dialogView = View.inflate(ADSBaoJingActivity.this, R.layout.date_time_dialog, null);
                final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
                final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
                builder.setView(dialogView);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat(YYYYMMDDHHMMSS);
                Date date = null;

                // If the button text fails to parse, the calendar keeps the current time, so the
                // pickers open at now instead of at the shown value.
                try {
                    date = dateFormat.parse(btn_beginTime.getText().toString() + ":00");
                    calendar.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // DatePicker months are zero-based like Calendar.MONTH, so the value goes in
                // unchanged here and gets +1 when read back.
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
                timePicker.setIs24HourView(true);
                timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

                builder.setPositiveButton(getResources().getString(R.string.queding),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StringBuffer sb = new StringBuffer();

                                // Rebuilds the button text as "yyyy-MM-dd HH:mm"; for example
                                // picker month 0 becomes "01", and hour 7 becomes "07" through the
                                // ternary while hour 14 is appended as is.
                                sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                                        datePicker.getMonth() + 1,
                                        datePicker.getDayOfMonth()));
                                sb.append(" ").append(timePicker.getCurrentHour() >= 10 ? timePicker.getCurrentHour() : "0" + timePicker.getCurrentHour())
                                        .append(":").append(timePicker.getCurrentMinute() >= 10 ? timePicker.getCurrentMinute() : "0" + timePicker.getCurrentMinute());
                                btn_beginTime.setText(sb);

                                // Rows and page are reset before reloading so the new window does
                                // not mix with rows from the old one.
                                ADSBJDatas.clear();
                                obdpage = 1;

                                // Both requests run at the same time; each callback updates only
                                // its own views, and the order in which the answers arrive is not
                                // fixed.
                                loadTongJiTu();
                                loadReportDistance();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        btn_endTime = (Button) findViewById(R.id.btn_endTime);
        btn_endTime.setText(simpleDateFormat.format(date) + " 23:59");
        btn_endTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 创建弹出式对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(ADSBaoJingActivity.this); // 获取对话框的布局
                View dialogView = View.inflate(ADSBaoJingActivity.this, R.layout.date_time_dialog, null);
                final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
                final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);

                builder.setView(dialogView);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat(YYYYMMDDHHMMSS);
                Date date = null;

                try {
                    // ":59" makes the picked end minute inclusive, matching the etime sent to the
                    // server.
                    date = dateFormat.parse(btn_endTime.getText().toString() + ":59");
                    calendar.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

                timePicker.setIs24HourView(true);
                timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

                // 设置提示对话框
                builder.setPositiveButton(getResources().getString(R.string.queding),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StringBuffer sb = new StringBuffer();

                                sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                                        datePicker.getMonth() + 1,
                                        datePicker.getDayOfMonth()));
                                sb.append(" ").append(timePicker.getCurrentHour() >= 10 ? timePicker.getCurrentHour() : "0" + timePicker.getCurrentHour())
                                        .append(":").append(timePicker.getCurrentMinute() >= 10 ? timePicker.getCurrentMinute() : "0" + timePicker.getCurrentMinute());

                                // The end time is written as picked; the request then uses it
                                // together with whatever the begin button currently shows.
                                btn_endTime.setText(sb);
                                ADSBJDatas.clear();
                                obdpage = 1;

                                loadTongJiTu();
                                loadReportDistance();
                            }
                        });

                // 创建对话框
                AlertDialog alertDialog = builder.create();

                // 显示对话框
                alertDialog.show();

            }
        });
        // loadReportDistance must run after the list adapter is created, because it and its
        // success callback call adsBaoJingAdapter.notifyDataSetChanged(). loadTongJiTu's callback
        // does not use that adapter, so it can start earlier.
        loadTongJiTu();
        adsBaoJingAdapter = new ADSBaoJingAdapter(context, ADSBJDatas);
        listview.setAdapter(adsBaoJingAdapter);


        loadReportDistance();
    }


    /**
     * Posts the current window, the vehicle ids and an empty type to the per-vehicle endpoint,
     * then decodes each element of listData with Gson into ADSBJData and appends it to the list
     * backing the adapter.
     */
    public void loadReportDistance() {

        // Cleared first so a reload replaces the rows instead of appending to them; the list view
        // is told at once, so no old row stays on screen when the answer brings none.
        ADSBJDatas.clear();
        adsBaoJingAdapter.notifyDataSetChanged();
        // Logs how many ids were chosen; "a,b,c" splits into 3.
        Log.i("打印", vhcIds.split(",").length + "");
        if (obdpage == 1) {
            // The dialog is kept in a field because both callbacks here, and the empty branch of
            // loadTongJiTu, dismiss this same dialog.
            dialog = UpdateUi.createLoadingDialog(context, "正在处理数据,请稍候…");
            dialog.show();
        }

        // The server host comes from EXData.sip with a fixed port of 89.
        String url = "http://" + EXData.sip + ":89/exstatic/json/pageAction_adasDriv.action";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        // Seconds are appended so that "… 00:00" goes out as "… 00:00:00" and "… 23:59" as "…
        // 23:59:59", covering whole minutes at both ends.
        params.addBodyParameter("btime", btn_beginTime.getText().toString() + ":00");
        params.addBodyParameter("etime", btn_endTime.getText().toString() + ":59");
        params.addBodyParameter("vhcids", vhcIds);
        params.addBodyParameter("type", "");
        // Prints an equivalent query string for debugging only; the request itself sends the
        // values as body parameters.
        System.out.println("ADS==" + url + "?" + "btime=" + btn_beginTime.getText().toString() + ":00&"
                + "etime=" + btn_endTime.getText().toString() + ":59&"
                + "vhcids=(" + vhcIds + ")&"
                + "type=");

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request closes the loading dialog and shows the request-failed message;
                // the list stays empty because it was cleared before sending.
                dialog.dismiss();

                ToastUtils.show(ADSBaoJingActivity.this, getResources().getString(R.string.requestback));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                System.out.println("ADS" + result);

                if (result != null) {
                    Gson gson = new Gson();
                    // The value of "count" is read and dropped; a missing or non-integer count
                    // throws JSONException, which skips the rows and lands in the catch below.
                    JSONObject jsonObject = HelpUtil.getJSONObject(result);

                    try {
                        jsonObject.getInt("count");
                        JSONArray jsonArray = jsonObject.getJSONArray("listData");
                        // An empty listData closes the dialog, shows the no-data message and
                        // returns before the final dismiss.
                        if (jsonArray.length() == 0) {

                            dialog.dismiss();
                            Toast.makeText(ADSBaoJingActivity.this, getResources().getString(R.string.notmessage), Toast.LENGTH_LONG).show();
                            return;

                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into a JSON string and decoded by
                                // Gson, so field names in ADSBJData must match the server keys.
                                ADSBJData vhc = gson.fromJson(jsonArray.get(i).toString(), ADSBJData.class);

                                ADSBJDatas.add(vhc);
                            }
                            adsBaoJingAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        // Rows added before a failing element stay in the list; the dismiss after
                        // the try still runs, so the dialog closes on parse errors too.
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }
        });

    }


    /**
     * Posts the same window and ids to the alarm-type endpoint and, for each returned type, adds a
     * slice to mPieChart and a name and count to the grid lists; an empty answer hides the chart,
     * grid, row list and both separator views.
     */
    public void loadTongJiTu() {

        // These counters and xValues are reset at the start of every type load.
        quarterly1 = 0;

        quarterly2 = 0;

        quarterly3 = 0;

        quarterly4 = 0;

        quarterly5 = 0;

        quarterly6 = 0;

        quarterly7 = 0;

        quarterly8 = 0;

        quarterly9 = 0;

        quarterly10 = 0;

        xValues.clear();

        // Same id count log as in loadReportDistance.
        Log.i("打印", vhcIds.split(",").length + "");

        String url = "http://" + EXData.sip + ":89/exstatic/json/pageAction_adasAlarmType.action";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("btime", btn_beginTime.getText().toString() + ":00");
        params.addBodyParameter("etime", btn_endTime.getText().toString() + ":59");
        params.addBodyParameter("vhcids", vhcIds);
        params.addBodyParameter("type", "");

        System.out.println("统计图==" + url + "?" + "btime=" + btn_beginTime.getText().toString() + ":00&"
                + "etime=" + btn_endTime.getText().toString() + ":59&"
                + "vhcids=(" + vhcIds + ")&"
                + "type=");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a message is shown; the chart and grid keep whatever they showed
                // before.
                ToastUtils.show(ADSBaoJingActivity.this, getResources().getString(R.string.requestback));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                System.out.println("统计图==" + result);

                if (result != null) {

                    Gson gson = new Gson();

                    JSONObject jsonObject = HelpUtil.getJSONObject(result);

                    try {
                        jsonObject.getInt("count");
                        JSONArray jsonArray = jsonObject.getJSONArray("listData");

                        // With no alarm types the row list is hidden as well, so rows from the
                        // other request are not shown under an empty chart.
                        if (jsonArray.length() == 0) {
                            if (mPieChart.getVisibility() == View.VISIBLE) {
                                mPieChart.setVisibility(View.GONE);
                            }

                            if (gridView.getVisibility() == View.VISIBLE) {
                                gridView.setVisibility(View.GONE);
                            }
                            if (listview.getVisibility() == View.VISIBLE) {
                                listview.setVisibility(View.GONE);
                            }
                            if (xian_view1.getVisibility() == View.VISIBLE) {
                                xian_view1.setVisibility(View.GONE);
                            }
                            if (xian_view2.getVisibility() == View.VISIBLE) {
                                xian_view2.setVisibility(View.GONE);

                            }
                            // Closes the loading dialog that loadReportDistance opened; when both
                            // answers are empty, both paths show the no-data message.
                            dialog.dismiss();
                            Toast.makeText(ADSBaoJingActivity.this, getResources().getString(R.string.notmessage), Toast.LENGTH_LONG).show();

                        } else {
                            // The three lists are cleared before filling so a reload replaces the
                            // entries instead of adding to them.
                            bjdate.clear();
                            pieData.clear();
                            bjCountData.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = (JSONObject) jsonArray.get(i);

                                tongJiTuData = gson.fromJson(object.toString(), TongJiTuData.class);
                                // Slices get an empty label and the type's count, in the same
                                // order as bjdate and bjCountData.
                                pieData.add(new PieData("", tongJiTuData.getAlarmCount()));
                                Log.i("数据有111", tongJiTuData.getAlarmStr());
                                bjdate.add(tongJiTuData.getAlarmStr());
                                Log.i("数据有122", tongJiTuData.getAlarmCount() + "");
                                bjCountData.add(tongJiTuData.getAlarmCount() + "");
                            }

                            mPieChart.setData(pieData, 1);

                            System.out.print("数据有" + bjdate.size());

                            // Hands the refilled lists to the grid adapter so it redraws with the
                            // new names and counts.
                            adasGridAdapter.setAdasGridAdapter(context, bjdate, bjCountData, bjColor);

                            // Views hidden by an earlier empty answer are shown again once data
                            // arrives.
                            if (mPieChart.getVisibility() == View.GONE) {
                                mPieChart.setVisibility(View.VISIBLE);

                            }

                            if (gridView.getVisibility() == View.GONE) {
                                gridView.setVisibility(View.VISIBLE);

                            }
                            if (listview.getVisibility() == View.GONE) {
                                listview.setVisibility(View.VISIBLE);

                            }

                            if (xian_view1.getVisibility() == View.GONE) {

                                xian_view1.setVisibility(View.VISIBLE);
                            }
                            if (xian_view2.getVisibility() == View.GONE) {

                                xian_view2.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // A parse error leaves the lists cleared or half filled and the views in
                        // their last visibility state.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Returns the percent share of a count: quarterly × quarterlyData × 100 rounded to two
     * decimals, e.g. 3 × 0.125 × 100 gives 37.5; zero or negative counts give 0.
     */
    public float getFloat(int quarterly) {

        float aFloat = 0;

        if (quarterly > 0) {
            aFloat = (float) doubleFormat(quarterly * quarterlyData * 100);
        }

        return aFloat;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value before HALF_UP rounding at two places,
     * so 1.005, stored as 1.00499…, rounds to 1.0 and not 1.01.
     */
    public double doubleFormat(double d) {
        BigDecimal bd = new BigDecimal(d);

        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Parses both strings with the full pattern and divides the millisecond difference by one day,
     * truncating toward zero; day 1 00:00:00 to day 2 23:00:00 (47 h) gives 1, a reversed pair
     * gives a negative value, and a parse failure returns 0.
     */
    public static long getBetweenDays(String d1, String d2) {

        long days = 0;

        SimpleDateFormat format = new SimpleDateFormat(YYYYMMDDHHMMSS);

        try {
            Date date1 = format.parse(d1);

            Date date2 = format.parse(d2);

            long diff = date2.getTime() - date1.getTime();

            // 1000 × 60 × 60 × 24 is 86,400,000, which fits in an int before the long division.
            days = diff / (1000 * 60 * 60 * 24);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return days;
    }

    /**
     * Returns the moment cycle days before now, keeping the current time of day; type 0 yields
     * only "yyyy-MM-dd", any other type the full pattern, so cycle 7 with type 0 gives the date
     * one week ago.
     */
    public static String todaysCalendar(int type, int cycle) {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDDHHMMSS);
        String now_date_str = sdf.format(dt);
        System.out.println("当前日期" + now_date_str);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt);
        calendar.add(Calendar.DATE, -cycle);
        if (type == 0) {
            return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        } else {
            return new SimpleDateFormat(YYYYMMDDHHMMSS).format(calendar.getTime());
        }
    }

    /**
     * Returning true shows the options menu, but nothing is inflated into it, so it has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Casts findViewById to whatever type the caller assigns to; a mismatched type throws
     * ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T f(int resId) {
        return (T) findViewById(resId);
    }

    @Override
    public void onClick(View view) {
        // Only rightBtn is routed here; the back button and time buttons have their own listeners.
        if (view.getId() == R.id.rightBtn) {
            Intent intent = new Intent();
            intent.setClass(this, XuancheActivity.class);
            // REQUEST_VEHICLE_PICK tags this launch so onActivityResult can recognize the picker's
            // answer.
            startActivityForResult(intent, REQUEST_VEHICLE_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 (Activity.RESULT_FIRST_USER) counts as a pick, so the picker
        // returning RESULT_OK (-1) would be ignored.
        if (requestCode == REQUEST_VEHICLE_PICK && resultCode == 1) {
            System.out.println("回调了");
            // vhcIds is replaced before the empty check, so an empty pick empties the row list
            // under the new value (the type results stay).
            vhcIds = data.getStringExtra("vhcIds");
            ADSBJDatas.clear();
            adsBaoJingAdapter.notifyDataSetChanged();
            // Page reset so the reload below opens the loading dialog again.
            obdpage = 1;

            if (vhcIds != null && vhcIds.length() > 0) {
                loadTongJiTu();
                loadReportDistance();
            } else {

                ToastUtils.show(context, context.getString(R.string.xuanceshebei), 2000);
            }
        }
    }

    /**
     * position indexes ADSBJDatas directly, which holds because the list adapter is built on this
     * same list; the vehicle id is sent as a string together with the window currently shown,
     * seconds appended as in the requests.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        intent.setClass(this, ADSTJActivity.class);
        intent.putExtra("vhcids", ADSBJDatas.get(position).getVid() + "");
        intent.putExtra("vName", ADSBJDatas.get(position).getVname());

        intent.putExtra("btime", btn_beginTime.getText().toString() + ":00");
        intent.putExtra("etime", btn_endTime.getText().toString() + ":59");
        startActivity(intent);
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    private void showChart(PieChart pieChart, com.github.mikephil.charting.data.PieData pieData) {
        pieChart.setHoleRadius(0f);
        pieData.setDrawValues(true);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setDrawCenterText(false);//设置中心是否显示文字
        pieChart.setDrawSliceText(false); //是否显示饼图中间的文字
        pieChart.setDrawHoleEnabled(true); //圆环中心是否为空

        pieChart.setRotationAngle(90);
        pieChart.setRotationEnabled(true);
        pieChart.setUsePercentValues(true);
        pieChart.setData(pieData);
        pieChart.setEnabled(false);
        Description description = new Description();
        description.setText("");
        pieChart.setDescription(description);
        pieChart.setExtraOffsets(5, 10, 5, 10);
        pieChart.setHighlightPerTapEnabled(true);//点击突出显示（突出整个块）
        Legend mLegend = pieChart.getLegend();

        mLegend.setEnabled(false); //是否绘制图例
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        mLegend.setXEntrySpace(2.0f);
        mLegend.setYEntrySpace(2.0f);

        mLegend.setWordWrapEnabled(false);
        mLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

        pieChart.animateXY(1000, 1000); //设置动画
        if (pieChart.getVisibility() == View.GONE) {
            pieChart.setVisibility(View.VISIBLE);
        }

    }

    private com.github.mikephil.charting.data.PieData getPieData(ArrayList<String> list, int count, float range) {

        List<PieEntry> yValues = new ArrayList<PieEntry>();
        ArrayList<Integer> colorList = new ArrayList<Integer>();

        // 按报警类型名称取对应的数值和颜色
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals("HMW(跟车过近预警)")) {

                yValues.add(new PieEntry(quarterly1, i));

                colorList.add(Color.rgb(50, 69, 79));

            } else if (list.get(i).equals("打电话")) {

                yValues.add(new PieEntry(quarterly2, i));

                colorList.add(Color.rgb(191, 55, 57));

            } else if (list.get(i).equals("抽烟")) {

                yValues.add(new PieEntry(quarterly3, i));

                colorList.add(Color.rgb(103, 159, 169));
            } else if (list.get(i).equals("LDW_L(车道向左偏离预警)")) {

                yValues.add(new PieEntry(quarterly4, i));

                colorList.add(Color.rgb(147, 198, 175));


            } else if (list.get(i).equals("LDW_R(车道向右偏离预警)")) {

                yValues.add(new PieEntry(quarterly5, i));

                colorList.add(Color.rgb(203, 131, 58));
            } else if (list.get(i).equals("FCW(前方碰撞预警)")) {

                yValues.add(new PieEntry(quarterly6, i));

                colorList.add(Color.rgb(205, 131, 112));
            } else if (list.get(i).equals("打哈欠")) {

                yValues.add(new PieEntry(quarterly7, i));

                colorList.add(Color.rgb(114, 159, 131));
            } else if (list.get(i).equals("闭眼")) {

                yValues.add(new PieEntry(quarterly8, i));

                colorList.add(Color.rgb(84, 101, 110));
            } else if (list.get(i).equals("设备异常")) {

                yValues.add(new PieEntry(quarterly9, i));

                colorList.add(Color.rgb(187, 162, 154));
            } else if (list.get(i).equals("喝水")) {

                yValues.add(new PieEntry(quarterly10, i));

                colorList.add(Color.rgb(109, 113, 116));
            }
        }

        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(5f);
        pieDataSet.setColors(colorList);
// 饼图点击突出的数值，设置的越大越突出
        pieDataSet.setSelectionShift(getResources().getDisplayMetrics().densityDpi / 160f * 3f);
// 饼图的总数据
        com.github.mikephil.charting.data.PieData pieData = new com.github.mikephil.charting.data.PieData(pieDataSet);
// 饼图的部分的间距长度
        pieDataSet.setValueLinePart1OffsetPercentage(60f);
// 饼图的第一部分的长度
        pieDataSet.setValueLinePart1Length(1f);
// 饼图第二部分的长度
        pieDataSet.setValueLinePart2Length(2f);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieData.setDataSet(pieDataSet);
        pieData.setDrawValues(true);
//设置饼图上的数字是什么颜色
        pieData.setValueTextColor(Color.parseColor("#969696"));
//饼图上的字体大小
        pieData.setValueTextSize(10f);

        PercentFormatter pf = new PercentFormatter();

        pieData.setValueFormatter(pf);

        return pieData;
    }


}
