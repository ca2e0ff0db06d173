package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.activity.BaiDuJieJingActivity;
import cn.lantaria.activity.BubbleAcitivty;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.OBDViewActivity;
import cn.lantaria.activity.SheZhiQiPaoActivity;
import cn.lantaria.activity.ShiPinActivity;
import cn.lantaria.activity.SimSelectActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.cameraUtil.CameraUtil;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.DownShowDialog;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.shandong318.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Map monitoring tab: renders the selected vehicle's info window, wires its buttons, and uploads
 * photos for that vehicle. The lint suppression silences the SparseArray suggestion for
 * integer-keyed maps.
 */
@SuppressLint("UseSparseArrays") public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
        AMap.OnMapLongClickListener, AMap.OnMarkerDragListener, OnClickListener, AMap.OnMapTouchListener, AMap.OnMapClickListener {

    /** 当前选择的设备信息 */
    public Vehicle selectVehicle;
    /** 跟踪状态 */
    private int ZHUIZONG_STATE = 0;
    private static int REQUEST_CODE;
    private String simString = "";
    /** 上下文 */
    private Context context;
    private AlertDialog paizhaodlg;
    private HttpUtils http;
    public SlidingMenu ex_tab_jiankong;
    public TextView ex_gongneng;
    private Dialog dialog;
    Button button_daohang;
    private Button button_zhuizong, shipin, simka;
    public TextView locationBtn;
    public UserSetting userSetting;
    /**
     * Set true when navigation is tapped, and never reset in this class.
     */
    public static boolean isok = false;

    /** 渲染车辆=====详细 */
    public void renderVhc(Marker marker, View infoWindow) {
        // Every "s" in the marker title is removed, not just a prefix: "s123" becomes "123", the
        // key into EXData.shebei_map. That key is only used by the track button, which looks the
        // vehicle up when clicked.
        String id = marker.getTitle().replaceAll("s", "");
        // With no selected vehicle, none of the window's buttons get listeners and no visibility
        // is applied.
        if (selectVehicle != null) {
            if (simString != selectVehicle.getMobile()) {
                simString = selectVehicle.getMobile();
                // The info window shows this "fetching" text for the SIM until simKa() replaces
                // it. It is reset only when the mobile differs from the one last seen.
                EXData.simString = context.getString(R.string.simhuoquzhong);
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        simKa();
                    }
                });
            }

            EXMapTool.InitWindowInfo(context, selectVehicle, infoWindow, userSetting);
            // The location button is made visible and wired only for kind 0.
            if (EXData.kind == 0) {
                locationBtn = (TextView) infoWindow.findViewById(R.id.locationBtn);
                if (locationBtn.getVisibility() == View.GONE)
                    locationBtn.setVisibility(View.VISIBLE);
                locationBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ToastUtils.show(context, context.getString(R.string.dataSumbit));
                        DanloadVehiclesByRangeInUser();
                    }
                });
            }

            Button bubleBtn = (Button) infoWindow.findViewById(R.id.bubblebtn);
            bubleBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BubbleAcitivty.class);
                    // Starting this from the activity sends the result to the activity's
                    // onActivityResult, not this fragment's. Bubble, detail and settings all share
                    // request code 10000.
                    getActivity().startActivityForResult(intent, 10000);
                }
            });
            // 详细
            Button xiangxiBtn = (Button) infoWindow.findViewById(R.id.button_xiangxi);
            xiangxiBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, VhcDetailActivity.class);
                    intent.putExtra("vehicle", selectVehicle);
                    getActivity().startActivityForResult(intent, 10000);
                }
            });

            Button guanliBtn = (Button) infoWindow.findViewById(R.id.button_guanli);
            guanliBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    sheBeiGuanLi();
                }
            });

            // 轨迹
            Button guijiBtn = (Button) infoWindow.findViewById(R.id.button_guiji);
            guijiBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Vehicle vhc = EXData.shebei_map.get(id);
                    Intent inxxx = new Intent(getActivity(), EXGuiJiActivity.class);
                    inxxx.putExtra("id", vhc.getId());
                    inxxx.putExtra("name", vhc.getName());
                    getActivity().startActivity(inxxx);
                }
            });

            // 命令
            Button minglingBtn = (Button) infoWindow.findViewById(R.id.button_mingling);
            minglingBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivity(), OrderViewActivty.class);
                    intent.putExtra("vhcId", selectVehicle.getId());
                    UtilData.vhcOrderId = selectVehicle.getId();
                    intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
                    intent.putExtra("vhc_gprs", selectVehicle.getGprs());
                    intent.putExtra("vhc_name", selectVehicle.getName());
                    intent.putExtra("vhc_lat", selectVehicle.getLat().doubleValue());
                    intent.putExtra("vhc_lng", selectVehicle.getLng().doubleValue());
                    getActivity().startActivityForResult(intent, REQUEST_CODE);
                }
            });

            // 图库
            Button tukuBtn = (Button) infoWindow.findViewById(R.id.button_tuku);
            tukuBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    Intent inxxx = new Intent(getActivity(), cn.lantaria.layout.VhcPhotosActivity.class);
                    inxxx.putExtra("vhcId", selectVehicle.getId());
                    inxxx.putExtra("vhcGprs", selectVehicle.getGprs());
                    inxxx.putExtra("vhcName", selectVehicle.getName());
                    getActivity().startActivityForResult(inxxx, 10002);
                }
            });

            // OBD
            Button obdBtn = (Button) infoWindow.findViewById(R.id.button_obd);
            obdBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    // Only mobileId 251 opens the OBD view directly. Every other device goes
                    // through loadOBDBySheBei().
                    if (selectVehicle.getMobileId() == 251) {
                        System.out.println("vid是==" + selectVehicle.getId());
                        System.out.println("MobileId==" + selectVehicle.getMobileId());
                        Intent inxxx = new Intent(getActivity(), OBDViewActivity.class);
                        inxxx.putExtra("vhcId", selectVehicle.getId() + "");
                        getActivity().startActivity(inxxx);
                    } else {
                        loadOBDBySheBei();
                    }
                }
            });

            // 导航
            Button daohangBtn = (Button) infoWindow.findViewById(R.id.button_daohang);
            daohangBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    // isok is set before the position check, so it stays true even when the
                    // "locating" toast is shown instead.
                    isok = true;
                    if (selectVehicle.getLng() != null && EXData.dangqianLatLng != null) {
                        // The destination is the vehicle position plus its lat_xz/lng_xz offsets,
                        // the same corrected point sent to street view.
                        autonAvi(new LatLng(EXData.dangqianLatLng.latitude, EXData.dangqianLatLng.longitude),
                                new LatLng(selectVehicle.getLat() + selectVehicle.getLat_xz(), selectVehicle.getLng() + selectVehicle.getLng_xz()));
                    } else {
                        Toast.makeText(getActivity(), "定位中", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // simka
            simka = (Button) infoWindow.findViewById(R.id.button_simka);
            simka.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (EXData.kind == 0) {
                        // In kind 0, utype 0, 1 or 2 opens SIM selection directly. Any other utype
                        // except -1 and 10 does nothing, with no toast. Utype -1 and 10 depend on
                        // JsonUitl.is(991030) instead.
                        if (EXData.utype != -1 && EXData.utype != 10) {
                            if (EXData.utype == 0 || EXData.utype == 1 || EXData.utype == 2) {
                                Intent in = new Intent(getActivity(), SimSelectActivity.class);
                                in.putExtra("vehicle", selectVehicle);
                                context.startActivity(in);
                            }
                        } else {
                            if (JsonUitl.is(991030)) {
                                Intent in = new Intent(getActivity(), SimSelectActivity.class);
                                in.putExtra("vehicle", selectVehicle);
                                context.startActivity(in);
                            } else {
                                ToastUtils.show(context, context.getResources().getString(R.string.powersim));
                            }
                        }
                    } else if (EXData.kind == 1) {
                        if (EXData.simPermissions) {
                            Intent in = new Intent(getActivity(), SimSelectActivity.class);
                            in.putExtra("vehicle", selectVehicle);
                            context.startActivity(in);
                        } else {
                            ToastUtils.show(context, context.getResources().getString(R.string.powersim));
                        }
                    }

                }
            });

            // 视频
            shipin = (Button) infoWindow.findViewById(R.id.button_shipin);
            shipin.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivity(), ShiPinActivity.class);
                    intent.putExtra("vehiclegprs", selectVehicle.getGprs());
                    context.startActivity(intent);
                }
            });

            // 追踪
            button_zhuizong = (Button) infoWindow.findViewById(R.id.button_zhuizong);
            button_zhuizong.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    // State 0 means follow is off. Any other value makes the button cancel.
                    if (ZHUIZONG_STATE == 0) {
                        openZhuiZong();
                    } else {
                        cancelZhuiZong();
                    }
                }
            });

            // 街景
            Button jiejingBtn = (Button) infoWindow.findViewById(R.id.button_jiejing);
            jiejingBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivity(), BaiDuJieJingActivity.class);
                    intent.putExtra("lat", selectVehicle.getLat() + selectVehicle.getLat_xz());
                    intent.putExtra("lng", selectVehicle.getLng() + selectVehicle.getLng_xz());
                    intent.putExtra("vhcName", selectVehicle.getName());
                    getActivity().startActivity(intent);
                }
            });

            // 呼叫
            Button hujiaoBtn = (Button) infoWindow.findViewById(R.id.button_hujiao);
            hujiaoBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    // Whitespace-only numbers count as empty. ACTION_CALL dials at once and needs
                    // the CALL_PHONE permission.
                    if (selectVehicle.getPhone() == null || selectVehicle.getPhone().trim().equals("")) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.konghaoma), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectVehicle.getPhone()));
                        getActivity().startActivity(intent);
                    }
                }
            });

            Button shezhiBtn = (Button) infoWindow.findViewById(R.id.button_shezhi);
            shezhiBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent inxxx = new Intent(getActivity(), SheZhiQiPaoActivity.class);
                    inxxx.putExtra("userSetting", userSetting);
                    getActivity().startActivityForResult(inxxx, 10000);
                }
            });

            Button paizhaoBtn = (Button) infoWindow.findViewById(R.id.button_paizhao);
            paizhaoBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    paizhaodlg = DownShowDialog.showDialog(context, paizhaolistener, "拍照", "相册");
                }
            });

            Button gengduoBtn = (Button) infoWindow.findViewById(R.id.button_gengduo);
            gengduoBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The side-menu header becomes the functions label followed by the vehicle
                    // name in parentheses.
                    ex_gongneng.setText(getActivity().getResources().getString(R.string.ex_jiankong_gongneng) + "(" + selectVehicle.getName() + ")");
                    ex_tab_jiankong.showRightView();
                }
            });
            // Video is shown only when shipinValue is exactly 0. Any other value hides it, and
            // simValue works the same way for the SIM button.
            if (EXData.shipinValue == 0) {
                shipin.setVisibility(View.VISIBLE);
            } else {
                shipin.setVisibility(View.GONE);
            }

            if (EXData.simValue == 0) {
                simka.setVisibility(View.VISIBLE);
            } else {
                simka.setVisibility(View.GONE);
            }
            if (EXData.kind == 0) {
                paizhaoBtn.setVisibility(View.GONE);
            } else {
                paizhaoBtn.setVisibility(View.GONE);
            }

            // 判断权限
            if ((userSetting.getShowInfoBtns() & 1) == 1) {
                guijiBtn.setVisibility(View.VISIBLE);
            } else {
                guijiBtn.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 2) == 2) {
                minglingBtn.setVisibility(View.VISIBLE);
            } else {
                minglingBtn.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 4) == 4) {
                tukuBtn.setVisibility(View.VISIBLE);
            } else {
                tukuBtn.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 8) == 8) {
                obdBtn.setVisibility(View.VISIBLE);
            } else {
                obdBtn.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 16) == 16) {
                daohangBtn.setVisibility(View.VISIBLE);
            } else {
                daohangBtn.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 32) == 32) {
                button_zhuizong.setVisibility(View.VISIBLE);
            } else {
                button_zhuizong.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 64) == 64) {
                jiejingBtn.setVisibility(View.VISIBLE);
            } else {
                jiejingBtn.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 128) == 128) {
                hujiaoBtn.setVisibility(View.VISIBLE);
            } else {
                hujiaoBtn.setVisibility(View.GONE);
            }

            if ((userSetting.getShowInfoBtns() & 256) == 256) {
                guanliBtn.setVisibility(View.VISIBLE);
            } else {
                guanliBtn.setVisibility(View.GONE);
            }

            if ((userSetting.getShowInfoBtns() & 512) == 512) {
                xiangxiBtn.setVisibility(View.VISIBLE);
            } else {
                xiangxiBtn.setVisibility(View.GONE);
            }
        }
    }

    /** 拍照或相册返回 */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Only RESULT_OK is handled, so a cancelled camera or gallery return does nothing and
        // shows no toast.
        if (resultCode == getActivity().RESULT_OK)

        {
            String filePath = null;
            switch (requestCode) {
            // The camera result is not read from the intent. The image is fetched from
            // CameraUtil's path under the name "lantaria.JPEG". A null or missing file shows a toast
            // and uploads nothing.
            case 100: // 相机返回
                filePath = DownShowDialog.getImage(CameraUtil.getRealFilePath(), "lantaria.JPEG");
                if (filePath == null || !(new File(filePath)).exists()) {
                    UpdateUi.showToast(getActivity(), "提示:没有找到图片");
                    return;
                } else {
                    method(filePath);
                }
                break;
            case 101:// 相册返回
                // A gallery return with null data is ignored without a toast.
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        // Any exception while resolving the URI is turned into a null path, so it
                        // is reported as "image not found" like a missing file.
                        filePath = CameraUtil.urifilePath(uri, getActivity());
                        if (filePath != null) {
                            // An empty path skips getImage. It then fails the exists() check below
                            // and shows the toast.
                            if (!filePath.equals("")) {
                                String lantaria = "lantaria.JPEG";
                                filePath = DownShowDialog.getImage(filePath, lantaria);
                            }
                        }
                    } catch (Exception e) {
                        filePath = null;
                    }
                    if (filePath == null || !(new File(filePath)).exists()) {
                        UpdateUi.showToast(getActivity(), "提示:没有找到图片");
                        return;
                    } else {
                        method(filePath);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Uploads the image for the selected vehicle as a multipart POST with imei (the GPRS id),
     * mobile and image, to port 89 of UtilData.address. The loading dialog is created once and
     * reused for later uploads. It is shown after the request is queued, and both callbacks
     * dismiss it.
     */
    private void method(String filePath) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("imei", selectVehicle.getGprs());
        params.addBodyParameter("mobile", selectVehicle.getMobile());
        File file = new File(filePath);
        params.addBodyParameter("image", file);
        String url = "http://" + UtilData.address + ":89/mygpsonline/pub/upImgAction_upload.action";

        visitMethod(url, params);

        if (dialog != null) {
            dialog.show();
        } else {
            dialog = UpdateUi.createLoadingDialog(getActivity(),
                    getResources().getString(R.string.dataSumbit));
            dialog.show();
        }
    }

    /** 提交上传请求 */
    private void visitMethod(String url, RequestParams params) {
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override public void onFailure(HttpException arg0, String arg1) {

                ToastUtils.show(context, "请求失败");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override public void onSuccess(ResponseInfo<String> response) {

                String result = response.result;
                // A null body shows no toast but still dismisses the dialog.
                if (result != null) {
                    JSONObject obj = HelpUtil.getJSONObject(result);
                    // Only flag == true counts as success. A false or missing flag, or any
                    // exception while reading it, shows the failure toast.
                    try {
                        if (obj.getBoolean("flag") == true) {
                            ToastUtils.show(context, "上传成功");
                        } else {
                            ToastUtils.show(context, "请求失败");
                        }
                    } catch (Exception e) {
                        ToastUtils.show(context, "请求失败");
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

}
