/*
 * Plays up to four live H.264 video channels for one vehicle, each on its own SurfaceView with its
 * own MediaCodec decoder. onCreate builds a request command per channel from the stored server
 * address and starts a TcpConnection for channel 0; the other channels start when their start
 * buttons are pressed. Received bytes come back through onSuccess tagged 0 to 3. datachuli
 * accumulates them per channel, findHead splits them into frames, and decodeLoop feeds each frame
 * to the decoder, renders the output and hides the channel's loading text on first output.
 * Per-channel buttons stop, restart or enlarge a channel, and a socketClose broadcast resets a
 * channel's controls and shows an error toast.
 */
package cn.lantaria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.util.TcpConnection;
import cn.lantaria.util.Utils;

import cn.shandong318.monitor.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * Implements TcpResult so each connection reports data back with its channel tag, and
 * OnClickListener so a single onClick handles every surface and button of all four channels.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class ShiPinActivity extends Activity implements
        TcpConnection.TcpResult, View.OnClickListener {

    /**
     * One decoder per channel, indexed 0 to 3 by the channel tag; each is created in its surface's
     * surfaceCreated and released in surfaceDestroyed, so it is unset until that surface exists.
     */
    private MediaCodec mCodec;
    private MediaCodec mCodec1;
    private MediaCodec mCodec2;
    private MediaCodec mCodec3;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceHolder mSurfaceHolder1;
    private SurfaceHolder mSurfaceHolder2;
    private SurfaceHolder mSurfaceHolder3;
    /**
     * Holds only the most recently started decodeThread, because every surfaceCreated call
     * overwrites it.
     */
    private Thread mDecodeThread;
    private Thread mDecodeThread1;

    ByteArrayOutputStream coderesult = null;
    Button backVhcinfo;                        //返回按钮
    /**
     * Per-channel accumulator of received data as hex text; datachuli appends each packet and
     * deletes the hex of each decoded frame from the front, so it holds only bytes not yet
     * decoded.
     */
    StringBuilder stringBuilder = new StringBuilder();
    StringBuilder stringBuilder1 = new StringBuilder();
    StringBuilder stringBuilder2 = new StringBuilder();
    StringBuilder stringBuilder3 = new StringBuilder();
    /**
     * Start offsets handed to datachuli for each channel's first head search.
     */
    int offset = 0;
    int offset1 = 0;
    int offset2 = 0;
    int offset3 = 0;
    /**
     * Byte arrays handed to datachuli; datachuli rebuilds its own array from the hex accumulator
     * on every call.
     */
    byte[] bytes0 = null;
    byte[] bytes1 = null;
    byte[] bytes2 = null;
    byte[] bytes3 = null;

    int accout = 0;
    int accout1 = 0;
    int accout2 = 0;
    int accout3 = 0;

    /**
     * Set the first time a channel's decoder produces output, so that channel's loading text is
     * hidden once rather than on every frame.
     */
    boolean isshowFlag = false;
    boolean isshowFlag1 = false;
    boolean isshowFlag2 = false;
    boolean isshowFlag3 = false;


    /**
     * Frame counter shared by all four channels; it drives the presentation timestamp given to
     * each queued input buffer.
     */
    int mCount = 0;

    /**
     * Per-channel fullscreen state toggled by the quanpingduofang buttons: true while that channel
     * is enlarged.
     */
    boolean booleanflagone = false;
    boolean booleanflagtwo = false;
    boolean booleanflagthree = false;
    boolean booleanflagfour = false;

    /**
     * A height of 1088 rather than 1080 keeps the decoder height a multiple of 16, the H.264
     * macroblock size.
     */
    private static final int VIDEO_HEIGHT = 1088;
    private static final int VIDEO_WIDTH = 1920;
    /**
     * 每帧间隔时间
     */
    private static final int TIME_INTERNAL = 30;
    private SurfaceView mSurface = null;
    private SurfaceView mSurface1 = null;
    private SurfaceView mSurface2 = null;
    private SurfaceView mSurface3 = null;
    private boolean mStopFlag = false;
    private DataInputStream mInputStream = null;
    /**
     * Written into each decoder's MediaFormat as KEY_FRAME_RATE.
     */
    private int FrameRate = 15;
    /**
     * SPS and PPS header buffers are attached to each decoder's format only when this is true.
     */
    private Boolean UseSPSandPPS = false;
    TcpConnection tcpConnection;
    TcpConnection tcpConnection1;
    TcpConnection tcpConnection2;
    TcpConnection tcpConnection3;
    /**
     * Socket fields passed into each TcpConnection constructor; onDestroy closes the connections
     * through each connection's own socket field.
     */
    Socket socket = null;
    Socket socket1 = null;
    Socket socket2 = null;
    Socket socket3 = null;
    /**
     * Per-channel request commands built in onCreate and sent by the matching TcpConnection;
     * channel tags 0 to 3 become channel numbers 1 to 4 inside the command.
     */
    String minglingstr = "";
    String minglingstr1 = "";
    String minglingstr2 = "";
    String minglingstr3 = "";
    /**
     * Per-channel start buttons: visible while a channel is stopped, hidden once its connection is
     * started.
     */
    private ImageButton zanting;
    private ImageButton zanting1;
    private ImageButton zanting2;
    private ImageButton zanting3;

    /**
     * Per-channel stop buttons, shown for a short time by tubiaoxianshi when a playing surface is
     * tapped.
     */
    private ImageButton guanbi;
    private ImageButton guanbi1;
    private ImageButton guanbi2;
    private ImageButton guanbi3;

    /**
     * Per-channel fullscreen toggles, shown together with the stop buttons; their background
     * switches between the enlarge and shrink icons.
     */
    private ImageButton quanpingduofang;
    private ImageButton quanpingduofang1;
    private ImageButton quanpingduofang2;
    private ImageButton quanpingduofang3;

    private IntentFilter intentFilter;
    Context context;
    /**
     * Per-user preference files, named from EXData.uid, holding an optional override for the video
     * server address and port.
     */
    private SharedPreferences shipinIpPreferences = null;
    private SharedPreferences shipinPortPreferences = null;


    private String ip = "";
    private String port = "";
    Receiver receiver;


    private LinearLayout firstLiear;  //上边外层线性布局
    private LinearLayout firstoneLiear; //上边左侧线性布局
    private LinearLayout firsttwoLiear; //上边右侧线性布局

    private LinearLayout seconedLiear; //下边外层线性布局
    private LinearLayout seconedoneLiear;  //下边左侧线性布局
    private LinearLayout seconedtwoLiear; //下边右侧线性布局

    /**
     * Per-channel loading text: shown when a channel is started, hidden on its first decoded
     * output or when a socketClose broadcast arrives.
     */
    TextView dis;
    TextView dis1;
    TextView dis2;
    TextView dis3;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onSuccess(byte[] message, int channeltag) {
        mStopFlag = false;
        try {
            // The channel tag chosen when the TcpConnection was built selects that channel's
            // accumulator, offsets and decoder; a tag outside 0 to 3 is dropped.
            if (channeltag == 0) {
                datachuli(stringBuilder, bytes0, offset, accout, message, mCodec, 0);
            } else if (channeltag == 1) {
                datachuli(stringBuilder1, bytes1, offset1, accout1, message, mCodec1, 1);
            } else if (channeltag == 2) {
                datachuli(stringBuilder2, bytes2, offset2, accout2, message, mCodec2, 2);
            } else if (channeltag == 3) {
                datachuli(stringBuilder3, bytes3, offset3, accout3, message, mCodec3, 3);
            }

        } catch (Exception e) {
            // Any exception from splitting or decoding is logged and swallowed here, so it never
            // propagates back to the caller of onSuccess.
            Log.i("", e + "");
            e.printStackTrace();
        }
    }

    /**
     * Registered in onCreate for the socketClose action. The closeindex extra selects the channel,
     * and a missing extra defaults to -1, which matches no channel. That channel's loading text is
     * hidden and its start button shown. The error extra then picks the toast: a channel-specific
     * timeout message for timeouterror, or a shared error message for iperror and porterror.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int index = intent.getIntExtra("closeindex", -1);
            if (index == 0) {
                dis.setVisibility(View.GONE);
                zanting.setVisibility(View.VISIBLE);
                if (intent.getStringExtra("error").equals("timeouterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinoneout), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("iperror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("porterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }
            }
            if (index == 1) {
                dis1.setVisibility(View.GONE);
                zanting1.setVisibility(View.VISIBLE);
                if (intent.getStringExtra("error").equals("timeouterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipintwoout), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("iperror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("porterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }
            }
            if (index == 2) {
                dis2.setVisibility(View.GONE);
                zanting2.setVisibility(View.VISIBLE);
                if (intent.getStringExtra("error").equals("timeouterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinthreeout), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("iperror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("porterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }
            }
            if (index == 3) {
                dis3.setVisibility(View.GONE);
                zanting3.setVisibility(View.VISIBLE);
                if (intent.getStringExtra("error").equals("timeouterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinfourout), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("iperror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                } else if (intent.getStringExtra("error").equals("porterror")) {
                    Toast.makeText(context, getResources().getString(R.string.shipinchucuo), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Appends one packet to a channel's accumulator and decodes every complete frame it now holds.
     * A frame runs from the current start up to the next head that findHead reports, so the data
     * after the last head stays buffered until a later packet brings the following head. Example:
     * with 10 buffered bytes, accont 0 and a next head at byte 4, bytes 0 to 3 are decoded and 8
     * hex characters are deleted, leaving the head at the front.
     */
    public void datachuli(StringBuilder stringBuilder, byte[] bytes, int offset, int accont, byte[] message, MediaCodec mcodec, int channeltag) {
        stringBuilder.append(Utils.bytesToHexString(message));
        // The array is rebuilt from the whole accumulator, so it includes bytes left over from
        // earlier packets as well as the new one.
        bytes = Utils.hexString2Bytes(stringBuilder.toString());
        int result = findHead(bytes, accont, bytes.length);
        // findHead returns 0 when it finds no further head; this ends the loop and keeps the
        // partial frame for the next call.
        while (result > 0) {
            int count = result - accont;
            decodeThread thread = new decodeThread();
            if (thread.decodeLoop(bytes, accont, count, mcodec, channeltag)) {//单独解码一帧图像
                //将buffer指定到这一帧
                stringBuilder.delete(0, result * 2);
                bytes = Utils.hexString2Bytes(stringBuilder.toString());
            }
            // After a successful decode the remaining data begins at a head, so the search
            // restarts at 0. When decodeLoop returns false nothing is removed, and the same span
            // is searched again.
            result = findHead(bytes, 0, bytes.length);
            accont = 0;
        }
    }


    /**
     * Returns the byte position of the next frame head after start, or 0 when none is found. It
     * works on the hex text of the packet and skips 6 hex characters (3 bytes) past start, so the
     * head already at start is not matched again. It then tries a fixed list of patterns in order
     * and takes the first one present. Example: start 0 and a match at index 100 of the remaining
     * text give hex index 106 and byte position 53.
     */
    public int findHead(byte[] packet, int start, int length) {
        String hex = Utils.bytesToHexString(packet);
        int hexStart = start * 2 + 6;
        String strtwo = hex.substring(hexStart, hex.length());//第一个head后面的所有字符串
        int index0 = strtwo.indexOf("");
        int index1 = strtwo.indexOf("");
        int index2 = strtwo.indexOf("");
        int index3 = strtwo.indexOf("");
        int index4 = strtwo.indexOf("");
        int index5 = strtwo.indexOf("");
        int index6 = strtwo.indexOf("");
        int index7 = strtwo.indexOf("");
        int index8 = strtwo.indexOf("");
        int index9 = strtwo.indexOf("");
        // 0 doubles as the not-found result, and datachuli treats it as meaning no complete frame
        // yet.
        int head = 0;
        if (index0 > -1) {
            head = index0 + hexStart;
        } else if (index1 > -1) {
            head = index1 + hexStart;
        } else if (index2 > -1) {
            head = index2 + hexStart;
        } else if (index3 > -1) {
            head = index3 + hexStart;
        } else if (index4 > -1) {
            head = index4 + hexStart;
        } else if (index5 > -1) {
            head = index5 + hexStart;
        } else if (index6 > -1) {
            head = index6 + hexStart;
        } else if (index7 > -1) {
            head = index7 + hexStart;
        } else if (index8 > -1) {
            head = index8 + hexStart;
        } else if (index9 > -1) {
            head = index9 + hexStart;
        }
        // Halving converts a hex character index to a byte index; an odd index is truncated
        // downward.
        return head / 2;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stringBuilder = new StringBuilder();
        stringBuilder1 = new StringBuilder();
        stringBuilder2 = new StringBuilder();
        stringBuilder3 = new StringBuilder();
        Intent intent = getIntent();
        // The vehicle number is embedded in every channel's request command below.
        String vehiclegprs = intent.getStringExtra("vehiclegprs");//接收车辆编号

        Log.i("", vehiclegprs);
        // Registered here and unregistered in onDestroy; while registered, Receiver resets a
        // channel's controls whenever a socketClose broadcast arrives.
        intentFilter = new IntentFilter();// 创建IntentFilter对象
        intentFilter.addAction("socketClose");
        receiver = new Receiver();//注册广播
        registerReceiver(receiver, intentFilter);   // 注册Broadcast Receiver

        context = this;

        // Fullscreen and keep-screen-on flags keep the video area unobstructed and stop the
        // display from sleeping during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(com.amap.api.navi.R.layout.amap_navi_lbs_widget_poi_input_item);                                //绑定视频播放界面
        backVhcinfo = (Button) findViewById(R.id.back);
        backVhcinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Views must be bound before the surface holders are fetched below, because those calls
        // dereference mSurface to mSurface3.
        initview();
        coderesult = new ByteArrayOutputStream();
        shipinIpPreferences = getSharedPreferences(EXData.uid + "shipinIP", Context.MODE_PRIVATE);
        shipinPortPreferences = getSharedPreferences(EXData.uid + "shipinPort", Context.MODE_PRIVATE);
        // A stored server address overrides the default EXData.sip, and an empty stored value
        // counts as none saved; the port likewise falls back to 9917.
        if (shipinIpPreferences.getString("shipinIp", "").length() == 0) {
            ip = EXData.sip;
        } else {
            ip = shipinIpPreferences.getString("shipinIp", "");
        }

        // The port string is later passed to Integer.parseInt, which throws NumberFormatException
        // if a stored port is not numeric.
        if (shipinPortPreferences.getString("shipinPort", "").length() == 0) {
            port = "9917";
        } else {
            port = shipinPortPreferences.getString("shipinPort", "");
        }

        // Command layout is *ex,requestvideo,<vehicle>,<channel 1-4>,<ip>,<port>#. For example,
        // vehicle 123 on tag 0 with no stored port sends *ex,requestvideo,123,1,<ip>,9917#.
        minglingstr = "*ex,requestvideo," + vehiclegprs + ",1," + ip + "," + port + "#";
        minglingstr1 = "*ex,requestvideo," + vehiclegprs + ",2," + ip + "," + port + "#";
        minglingstr2 = "*ex,requestvideo," + vehiclegprs + ",3," + ip + "," + port + "#";
        minglingstr3 = "*ex,requestvideo," + vehiclegprs + ",4," + ip + "," + port + "#";
        // Only channel 0 connects automatically, and it reports data through onSuccess with tag 0;
        // channels 1 to 3 wait for their start buttons.
        tcpConnection = new TcpConnection(ip, Integer.parseInt(port), minglingstr, socket, 0, context);
        tcpConnection.setTcpResult(this);
        tcpConnection.start();

        mSurfaceHolder = mSurface.getHolder();
        mSurfaceHolder1 = mSurface1.getHolder();
        mSurfaceHolder2 = mSurface2.getHolder();
        mSurfaceHolder3 = mSurface3.getHolder();

        // Each surface has its own callback, so a decoder exists only while its surface does, and
        // it can only be configured once that surface has been created.
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //初始化硬解码器
                try {
                    mCodec = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The decoder is configured for H.264 at a fixed 1920x1088, whatever the
                // resolution of the incoming stream.
                final MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                        "video/avc", VIDEO_WIDTH, VIDEO_HEIGHT);
                if (UseSPSandPPS) {//满足if条件时，添加sps和pps
                    byte[] header_sps = {};
                    byte[] header_pps = {};
                    mediaFormat.setByteBuffer("", ByteBuffer.wrap(header_sps));
                    mediaFormat.setByteBuffer("", ByteBuffer.wrap(header_pps));
                }
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                // Passing the surface makes the decoder render straight onto it when decodeLoop
                // releases output buffers with render set to true.
                mCodec.configure(mediaFormat, holder.getSurface(), null, 0);

                startDecodingThread();
                // start() comes after configure(), the order MediaCodec requires.
                mCodec.start();
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // stop then release frees the decoder. A released codec cannot be reused, so
                // surfaceCreated builds a new one if the surface returns.
                mCodec.stop();
                mCodec.release();
            }
        });
        // Same setup as channel 0, but for channel 1's surface and mCodec1.
        mSurfaceHolder1.addCallback(new SurfaceHolder.Callback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //初始化硬解码器
                try {
                    mCodec1 = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final MediaFormat mediaFormat1 = MediaFormat.createVideoFormat(
                        "video/avc", VIDEO_WIDTH, VIDEO_HEIGHT);
                if (UseSPSandPPS) {
                    byte[] header_sps = {};
                    byte[] header_pps = {};
                    mediaFormat1.setByteBuffer("", ByteBuffer.wrap(header_sps));
                    mediaFormat1.setByteBuffer("", ByteBuffer.wrap(header_pps));
                }
                mediaFormat1.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                mCodec1.configure(mediaFormat1, holder.getSurface(), null, 0);

                startDecodingThread();
                mCodec1.start();
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCodec1.stop();
                mCodec1.release();
            }
        });
        // Same setup as channel 0, but for channel 2's surface and mCodec2.
        mSurfaceHolder2.addCallback(new SurfaceHolder.Callback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //初始化硬解码器
                try {
                    mCodec2 = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final MediaFormat mediaFormat2 = MediaFormat.createVideoFormat(
                        "video/avc", VIDEO_WIDTH, VIDEO_HEIGHT);
                if (UseSPSandPPS) {
                    byte[] header_sps = {};
                    byte[] header_pps = {};
                    mediaFormat2.setByteBuffer("", ByteBuffer.wrap(header_sps));
                    mediaFormat2.setByteBuffer("", ByteBuffer.wrap(header_pps));
                }
                mediaFormat2.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                mCodec2.configure(mediaFormat2, holder.getSurface(), null, 0);

                startDecodingThread();
                mCodec2.start();
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCodec2.stop();
                mCodec2.release();
            }
        });
        // Same setup as channel 0, but for channel 3's surface and mCodec3.
        mSurfaceHolder3.addCallback(new SurfaceHolder.Callback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //初始化硬解码器
                try {
                    mCodec3 = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final MediaFormat mediaFormat3 = MediaFormat.createVideoFormat(
                        "video/avc", VIDEO_WIDTH, VIDEO_HEIGHT);
                if (UseSPSandPPS) {
                    byte[] header_sps = {};
                    byte[] header_pps = {};
                    mediaFormat3.setByteBuffer("", ByteBuffer.wrap(header_sps));
                    mediaFormat3.setByteBuffer("", ByteBuffer.wrap(header_pps));
                }
                mediaFormat3.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
                mCodec3.configure(mediaFormat3, holder.getSurface(), null, 0);

                startDecodingThread();
                mCodec3.start();
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mCodec3.stop();
                mCodec3.release();
            }
        });
    }


    /**
     * Binds the four surfaces and their per-channel controls and routes all their clicks to
     * onClick; the six layouts are the rows and cells that the fullscreen toggle resizes.
     */
    private void initview() {
        mSurface = (SurfaceView) findViewById(R.id.surfaceview);
        mSurface1 = (SurfaceView) findViewById(R.id.surfaceview1);
        mSurface2 = (SurfaceView) findViewById(R.id.surfaceview2);
        mSurface3 = (SurfaceView) findViewById(R.id.surfaceview3);

        zanting = (ImageButton) findViewById(R.id.zanting);
        zanting1 = (ImageButton) findViewById(R.id.zanting1);
        zanting2 = (ImageButton) findViewById(R.id.zanting2);
        zanting3 = (ImageButton) findViewById(R.id.zanting3);

        mSurface.setOnClickListener(this);
        mSurface1.setOnClickListener(this);
        mSurface2.setOnClickListener(this);
        mSurface3.setOnClickListener(this);

        zanting.setOnClickListener(this);
        zanting1.setOnClickListener(this);
        zanting2.setOnClickListener(this);
        zanting3.setOnClickListener(this);


        guanbi = (ImageButton) findViewById(R.id.guanbi);
        guanbi1 = (ImageButton) findViewById(R.id.guanbi1);
        guanbi2 = (ImageButton) findViewById(R.id.guanbi2);
        guanbi3 = (ImageButton) findViewById(R.id.guanbi3);
        guanbi.setOnClickListener(this);
        guanbi1.setOnClickListener(this);
        guanbi2.setOnClickListener(this);
        guanbi3.setOnClickListener(this);

        quanpingduofang = (ImageButton) findViewById(R.id.quanpingduofang);
        quanpingduofang1 = (ImageButton) findViewById(R.id.quanpingduofang1);
        quanpingduofang2 = (ImageButton) findViewById(R.id.quanpingduofang2);
        quanpingduofang3 = (ImageButton) findViewById(R.id.quanpingduofang3);
        quanpingduofang.setOnClickListener(this);
        quanpingduofang1.setOnClickListener(this);
        quanpingduofang2.setOnClickListener(this);
        quanpingduofang3.setOnClickListener(this);

        firstLiear= (LinearLayout) findViewById(R.id.firstLiear);
        firstoneLiear= (LinearLayout) findViewById(R.id.firstoneLiear);
        firsttwoLiear= (LinearLayout) findViewById(R.id.firsttwoLiear);
        seconedLiear= (LinearLayout) findViewById(R.id.seconedLiear);
        seconedoneLiear= (LinearLayout) findViewById(R.id.seconedoneLiear);
        seconedtwoLiear= (LinearLayout) findViewById(R.id.seconedtwoLiear);
        dis= (TextView) findViewById(R.id.dis);
        dis1= (TextView) findViewById(R.id.dis1);
        dis2= (TextView) findViewById(R.id.dis2);
        dis3= (TextView) findViewById(R.id.dis3);
    }

    /**
     * Called from every surfaceCreated. The thread's run() makes a single decodeLoop call on
     * channel 0's decoder with a size of 0, and any exception from that call is discarded.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void startDecodingThread() {
        mDecodeThread = new Thread(new decodeThread());
        mDecodeThread.start();
    }

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        // One handler serves all four channels, and each channel has the same four cases: tap on
        // the surface, start, stop and fullscreen toggle.
        switch (v.getId()) {
            case R.id.surfaceview://播放界面点击事件
                tubiaoxianshi(zanting, guanbi, quanpingduofang, dis);
                break;
            case R.id.zanting://第一路暂停(开始)按钮事件
                // If the surface has a background, such as the cover color set by the stop button,
                // it is made transparent so decoded video shows through; otherwise the loading
                // text is shown.
                if (mSurface.getBackground() != null) {
                    mSurface.getBackground().setAlpha(0);//黑底
                } else {
                    dis.setVisibility(View.VISIBLE);
                }
                // A new TcpConnection is built on every start, and it replaces the previous object
                // for this channel.
                tcpConnection = new TcpConnection(ip, Integer.parseInt(port), minglingstr, socket, 0, context);
                tcpConnection.setTcpResult(this);
                tcpConnection.start();
                zanting.setVisibility(View.GONE);
                break;
            case R.id.guanbi:
                // After closing, the surface is covered with the surbg color so the last decoded
                // frame is hidden, and the start button returns.
                tcpConnection.close();
                mSurface.setBackgroundColor(getResources().getColor(R.color.surbg));
                zanting.setVisibility(View.VISIBLE);
                break;
            case R.id.quanpingduofang:
                // Enlarging sets both the row and this channel's cell to MATCH_PARENT, and
                // shrinking sets row height and cell width back to 0. The flag records the current
                // state, and the button icon follows it.
                if (booleanflagone == false) {
                    quanpingchangekongjiankuangao(firstLiear,firstoneLiear);//全屏
                    booleanflagone = true;
                    quanpingduofang.setBackground(context.getDrawable(R.drawable.suoxiao));
                } else {
                    suofangchangekongjiankuangao(firstLiear,firstoneLiear);//缩放
                    booleanflagone = false;
                    quanpingduofang.setBackground(context.getDrawable(R.drawable.quanping));
                }
                break;

            // Channel 1 repeats the channel 0 cases with its own views, connection and flag; its
            // cell is the right one in the top row.
            case R.id.surfaceview1:
                tubiaoxianshi(zanting1, guanbi1, quanpingduofang1, dis1);
                break;
            case R.id.zanting1://第二路暂停(开始)按钮事件
                zanting1.setVisibility(View.GONE);
                if (mSurface1.getBackground() != null) {
                    mSurface1.getBackground().setAlpha(0);//黑底
                } else {
                    dis1.setVisibility(View.VISIBLE);
                }
                tcpConnection1 = new TcpConnection(ip, Integer.parseInt(port), minglingstr1, socket1, 1, context);
                tcpConnection1.setTcpResult(this);
                tcpConnection1.start();
                break;
            case R.id.guanbi1:
                tcpConnection1.close();
                mSurface1.setBackgroundColor(getResources().getColor(R.color.surbg));
                zanting1.setVisibility(View.VISIBLE);
                break;
            case R.id.quanpingduofang1:
                if (booleanflagtwo == false) {
                    quanpingchangekongjiankuangao(firstLiear,firsttwoLiear);//全屏
                    booleanflagtwo = true;
                    quanpingduofang1.setBackground(context.getDrawable(R.drawable.suoxiao));
                } else {
                    suofangchangekongjiankuangao(firstLiear,firsttwoLiear);//缩放
                    booleanflagtwo = false;
                    quanpingduofang1.setBackground(context.getDrawable(R.drawable.quanping));
                }
                break;

            // Channel 2 repeats the same cases with its own views, connection and flag; its cell
            // is the left one in the bottom row.
            case R.id.surfaceview2:
                tubiaoxianshi(zanting2, guanbi2, quanpingduofang2, dis2);
                break;
            case R.id.zanting2://第三路暂停(开始)按钮事件
                if (mSurface2.getBackground() != null) {
                    mSurface2.getBackground().setAlpha(0);//黑底
                } else {
                    dis2.setVisibility(View.VISIBLE);
                }
                tcpConnection2 = new TcpConnection(ip, Integer.parseInt(port), minglingstr2, socket2, 2, context);
                tcpConnection2.setTcpResult(this);
                tcpConnection2.start();
                zanting2.setVisibility(View.GONE);
                break;
            case R.id.guanbi2:
                tcpConnection2.close();
                mSurface2.setBackgroundColor(getResources().getColor(R.color.surbg));
                zanting2.setVisibility(View.VISIBLE);
                break;
            case R.id.quanpingduofang2:
                if (booleanflagthree == false) {
                    quanpingchangekongjiankuangao(seconedLiear,seconedoneLiear);//全屏
                    booleanflagthree = true;
                    quanpingduofang2.setBackground(context.getDrawable(R.drawable.suoxiao));
                } else {
                    suofangchangekongjiankuangao(seconedLiear,seconedoneLiear);//缩放
                    booleanflagthree = false;
                    quanpingduofang2.setBackground(context.getDrawable(R.drawable.quanping));
                }
                break;

            // Channel 3 repeats the same cases with its own views, connection and flag; its cell
            // is the right one in the bottom row.
            case R.id.surfaceview3:
                tubiaoxianshi(zanting3, guanbi3, quanpingduofang3, dis3);
                break;
            case R.id.zanting3://第四路暂停(开始)按钮事件
                if (mSurface3.getBackground() != null) {
                    mSurface3.getBackground().setAlpha(0);//黑底
                } else {
                    dis3.setVisibility(View.VISIBLE);
                }
                tcpConnection3 = new TcpConnection(ip, Integer.parseInt(port), minglingstr3, socket3, 3, context);
                tcpConnection3.setTcpResult(this);
                tcpConnection3.start();
                zanting3.setVisibility(View.GONE);
                break;
            case R.id.guanbi3:
                tcpConnection3.close();
                mSurface3.setBackgroundColor(getResources().getColor(R.color.surbg));
                zanting3.setVisibility(View.VISIBLE);
                break;
            case R.id.quanpingduofang3:
                if (booleanflagfour == false) {
                    quanpingchangekongjiankuangao(seconedLiear,seconedtwoLiear);//全屏
                    booleanflagfour = true;
                    quanpingduofang3.setBackground(context.getDrawable(R.drawable.suoxiao));
                } else {
                    suofangchangekongjiankuangao(seconedLiear,seconedtwoLiear);//缩放
                    booleanflagfour = false;
                    quanpingduofang3.setBackground(context.getDrawable(R.drawable.quanping));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shows a channel's stop and fullscreen buttons for 2 seconds after a tap. It acts only while
     * the channel is playing, that is, while its start button and loading text are both gone. Each
     * tap posts its own delayed hide on a new Handler tied to the calling thread, and earlier
     * hides are not cancelled.
     */
    public void tubiaoxianshi(final ImageButton btnone, final ImageButton btntwo, final ImageButton btnthree, final TextView textView) {
        if (btnone.getVisibility() == View.GONE && textView.getVisibility() == View.GONE) {
            if (btntwo.getVisibility() == View.GONE) {
                btntwo.setVisibility(View.VISIBLE);
                btnthree.setVisibility(View.VISIBLE);
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    btntwo.setVisibility(View.GONE);
                    btnthree.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }


    /**
     * Makes the given row and cell fill their parents, so the chosen channel's cell covers the
     * screen.
     */
    public void quanpingchangekongjiankuangao(LinearLayout one,LinearLayout two) {
        LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) one.getLayoutParams();

        linearParams1.height = LinearLayout.LayoutParams.MATCH_PARENT;
        linearParams1.width = LinearLayout.LayoutParams.MATCH_PARENT;
        one.setLayoutParams(linearParams1);//使设置好的布局参数应用到控件
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) two.getLayoutParams();
        linearParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        two.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
    }

    /**
     * Reverses the enlarge: the row's height and the cell's width go back to 0, while the other
     * dimension of each stays MATCH_PARENT.
     */
    public void suofangchangekongjiankuangao(LinearLayout one,LinearLayout two) {

        LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) one.getLayoutParams();
        linearParams1.height = 0;
        linearParams1.width = LinearLayout.LayoutParams.MATCH_PARENT;
        one.setLayoutParams(linearParams1);//使设置好的布局参数应用到控件

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) two.getLayoutParams();
        linearParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        linearParams.width = 0;
        two.setLayoutParams(linearParams);//使设置好的布局参数应用到控件

    }

    /**
     * Unregisters the receiver and closes each connection's socket that is still connected and
     * open. A connection that was never started is null and is skipped. Decoders are not released
     * here; each is released in its surfaceDestroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        try {
            if (tcpConnection != null && tcpConnection.socket != null && tcpConnection.socket.isConnected() && !tcpConnection.socket.isClosed()) {
                tcpConnection.socket.close();
            }
            if (tcpConnection1 != null && tcpConnection1.socket != null && tcpConnection1.socket.isConnected() && !tcpConnection1.socket.isClosed()) {
                tcpConnection1.socket.close();
            }
            if (tcpConnection2 != null && tcpConnection2.socket != null && tcpConnection2.socket.isConnected() && !tcpConnection2.socket.isClosed()) {
                tcpConnection2.socket.close();
            }
            if (tcpConnection3 != null && tcpConnection3.socket != null && tcpConnection3.socket.isConnected() && !tcpConnection3.socket.isClosed()) {
                tcpConnection3.socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * datachuli creates one instance per frame and calls decodeLoop directly on its own thread,
     * while startDecodingThread runs run() on a separate thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private class decodeThread implements Runnable {
        byte[] bytes = null;

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void run() {
            try {
                // run() feeds channel 0's decoder from the bytes field with size 0, and any
                // exception is discarded.
                decodeLoop(bytes, 0, 0, mCodec, 0);
            } catch (Exception ex) {
            }
        }

        /**
         * Queues one frame into the given decoder, then drains and renders whatever output is
         * ready. It returns false only when no input buffer index is obtained. Once the frame is
         * queued it returns true, even if the decoder has produced no output yet.
         */
        @SuppressLint("WrongConstant")
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private boolean decodeLoop(byte[] bytes, int offset, int size, MediaCodec mcodec, int channeltag) {
            //获取输入buffer index
            ByteBuffer[] inputBuffers = mcodec.getInputBuffers();
            //-1表示一直等待；0表示不需要等待 可理解为try
            int inputBufferIndex = mcodec.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                // clear() resets position and limit so that put writes from the start of the
                // buffer.
                inputBuffer.clear();
                //put需要解码的数据
                inputBuffer.put(bytes, offset, size);
                //解码
                mcodec.queueInputBuffer(inputBufferIndex, offset, size, mCount * TIME_INTERNAL, 0);
                // The presentation time just used was mCount*TIME_INTERNAL microseconds, for
                // example 300 when mCount was 10. The counter is shared, so each channel's
                // timestamps increase but skip values taken by other channels.
                mCount++;
            } else {
                return false;
            }
            // 获取output buffer index
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            //首次最多等待10毫秒获取解码输出
            int outputBufferIndex = mcodec.dequeueOutputBuffer(bufferInfo, 10000);
            // Drains every ready output: the first wait is up to 10 ms and later ones are 0, so
            // the loop ends as soon as no more output is ready. Negative status codes from
            // dequeueOutputBuffer also end it.
            while (outputBufferIndex >= 0) {
                // true : 将此帧的图像输出到surface
                if (channeltag == 0 && isshowFlag == false) {
                    // On this channel's first output, the flag is set before posting so the
                    // loading text is hidden only once; the change is posted with runOnUiThread
                    // because views may only be touched on the UI thread.
                    isshowFlag = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                dis.setVisibility(View.GONE);
                        }
                    });
                }
                if (channeltag == 1 && isshowFlag1 == false) {
                    isshowFlag1 = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dis1.setVisibility(View.GONE);
                        }
                    });

                }
                if (channeltag == 2 && isshowFlag2 == false) {
                    isshowFlag2 = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dis2.setVisibility(View.GONE);
                        }
                    });
                }
                if (channeltag == 3 && isshowFlag3 == false) {
                    isshowFlag3 = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dis3.setVisibility(View.GONE);
                        }
                    });

                }
                // Releasing with render true draws the frame on the configured surface and returns
                // the buffer to the decoder.
                mcodec.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = mcodec.dequeueOutputBuffer(bufferInfo, 0);
            }
            return true;
        }
    }

    /**
     * Failures reported here are ignored; the activity resets a channel's controls only through
     * the socketClose broadcast handled by Receiver.
     */
    @Override
    public void onFailed(String message) {

    }

    /**
     * Sound data delivered here is not played by this activity.
     */
    @Override
    public void onSoundSuccess(byte[] message) {

    }
}
