/*
 * Runs Wi-Fi device configuration over one of two paths and sends every result to a single
 * DeviceFoundCallback. For VERSION_3 it registers a listener with the shared UdpDeviceManager,
 * resets that manager's state, and starts broadcast and scan threads, and a delayed handler
 * message ends the run after 60 seconds. For every other version it copies the ConfigParams into a
 * DeviceParamParser and starts a SmartConfig thread, or it reports at once when the qrCode already
 * names a did. Both paths turn their results into a DeviceInfo tagged with a protocol version. The
 * callback and params live in fields that the listeners read later, so startConfig must set them
 * before results arrive, and stop undoes both paths.
 */
package device.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.device.config.ConfigState;
import device.config2.DeviceParamParser;
import device.config2.SmartConfig;
import device.config.listener.ConfigResultListener;
import udp.ConfigBroadcastTask;
import udp.IpScanTask;
import udp.ProtocolVersion;
import udp.SocketHolder;
import udp.UdpDeviceManager;
import device.protocol.listener.DeviceInfoListener;
import device.protocol.model.ConfigParams;
import device.protocol.model.DeviceInfo;
import device.protocol.model.DeviceConfig;
import device.protocol.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartConfigManager {
   /**
    * Created lazily by getInstance and shared by all callers, so the fields below carry over from
    * one run to the next.
    */
   private static SmartConfigManager sInstance;
   /**
    * Replaced by each startConfig call, so results from a run that is still going reach the newest
    * callback. Both listeners skip forwarding while it is null.
    */
   private DeviceFoundCallback mCallback;
   /**
    * Only matchesTypeId reads it, while filtering VERSION_3 devices.
    */
   private ConfigParams mConfigParams;
   private DeviceParamParser mConfigHelper;
   private UdpDeviceManager mUdpDeviceManager;
   private ConfigResultListener mConfigResultListener;
   private DeviceInfoListener mTaskCallback;

   private SmartConfigManager() {
      this.mCallback = null;
      this.mConfigParams = null;
      this.mConfigHelper = null;
      this.mUdpDeviceManager = null;
      // Adapts the SmartConfig result map into a DeviceInfo by copying the extra, dpin, did and
      // model entries, and reports it as VERSION_2.
      this.mConfigResultListener = new ConfigResultListener() {
         @Override
         public final void onSuccess(Map<String, String> paramMap) {
            if (SmartConfigManager.this.mCallback != null) {
               DeviceInfo deviceInfo = new DeviceInfo();
               deviceInfo.setExtra(paramMap.get("extra"));
               deviceInfo.setDpin(paramMap.get("dpin"));
               deviceInfo.setDid(paramMap.get("did"));
               deviceInfo.setModel(paramMap.get("model"));
               SmartConfigManager.this.mCallback.onDeviceFound(ProtocolVersion.VERSION_2, deviceInfo);
            }

         }

         @Override
         public final void onError(String message) {
            if (SmartConfigManager.this.mCallback != null) {
               // The listener's error carries only a message, so the code sent on is always "-1".
               SmartConfigManager.this.mCallback.onError("-1", message);
            }

         }
      };
      // Registered in UdpDeviceManager.configListeners while a VERSION_3 run is active. Devices
      // whose model fails matchesTypeId are dropped without any report.
      this.mTaskCallback = new DeviceInfoListener() {
         @Override
         public final void onDeviceInfo(DeviceInfo deviceInfo) {
            if (SmartConfigManager.this.mCallback != null && SmartConfigManager.this.matchesTypeId(deviceInfo)) {
               SmartConfigManager.this.mCallback.onDeviceFound(ProtocolVersion.VERSION_3, deviceInfo);
            }

         }

         @Override
         public final void onError(String code, String message) {
            // The incoming code is discarded and replaced by "-1".
            if (SmartConfigManager.this.mCallback != null) {
               SmartConfigManager.this.mCallback.onError("-1", message);
            }

         }
      };
      // Kept for the manager's lifetime so that stop can reach the SmartConfig created by the
      // latest run.
      this.mConfigHelper = new DeviceParamParser();
      this.mUdpDeviceManager = UdpDeviceManager.getInstance();
   }

   /**
    * Reads mConfigParams, which startConfig sets before it registers the listener. Bind type 400
    * compares the typeId inside extra and 300 compares gid, each against the device's model. Every
    * other bind type accepts all devices.
    */
   private boolean matchesTypeId(DeviceInfo info) {
      // 类型一致
      if ("400".equals(mConfigParams.getBindType())) {
         String extra = mConfigParams.getExtra();

         try {
            // If extra is not valid JSON, the exception is printed and the method falls through to
            // true, so the device is accepted. For example, extra {"typeId":"A"} with model "B"
            // returns false, while extra without a typeId key returns true.
            JSONObject json = new JSONObject(extra);
            if (json.has("typeId") && !json.getString("typeId").equals(info.getModel())) {
               return false;
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else {
         // gid 一致
         if ("300".equals(mConfigParams.getBindType()) && !mConfigParams.getGid().equals( info.getModel())) {
            return false;
         }
      }

      return true;
   }

   /**
    * 获取实例
    */
   public static SmartConfigManager getInstance() {
      // Only the first call constructs the manager, and later calls return the same object.
      if (sInstance == null) {
         sInstance = new SmartConfigManager();
      }

      return sInstance;
   }

   /**
    * Undoes both paths. It detaches the discovery listener, flags the SmartConfig as finished so
    * it counts as cancelled, stops discovery and drops the pending 60-second message posted by
    * startConfig.
    */
   public void stop() {
      if (mUdpDeviceManager.configListeners.contains(mTaskCallback)) {
         mUdpDeviceManager.configListeners.remove(mTaskCallback);
      }

      SmartConfig smartConfig = this.mConfigHelper.smartConfig;
      if (smartConfig != null) {
         Log.i(SmartConfig.TAG, "取消添加");
         smartConfig.finished = true;
      }

      mUdpDeviceManager.running = false;
      if (mUdpDeviceManager.handler.hasMessages(2)) {
         mUdpDeviceManager.handler.removeMessages(2);
      }
   }

   /**
    * The callback is stored before the params are checked so that the null-params error can reach
    * it. In that case the callback is invoked directly, so it must be non-null.
    */
   public void startConfig(ProtocolVersion protocolVer, Context context, ConfigParams configParams, DeviceFoundCallback callback) {
      //配网回调监听
      mCallback = callback;
      //参数为空没法配网
      if (configParams == null) {
         this.mCallback.onError("-1", "参数不能为空！");
         return;
      }
      // Stored before the VERSION_3 listener is registered, so matchesTypeId never reads the
      // params of an earlier run.
      this.mConfigParams = configParams;
      if (protocolVer == ProtocolVersion.VERSION_3) {
         // 配网设备
         // The contains check stops repeated starts from registering the listener twice, which
         // would report each device twice.
         if (!mUdpDeviceManager.configListeners.contains(mTaskCallback)) {
            mUdpDeviceManager.configListeners.add(mTaskCallback);
         }

         String ssid = configParams.getSsid();
         String password = configParams.getPassword();
         // Clears the shared flags, devices and IP list so that nothing found in a previous run is
         // counted again.
         mUdpDeviceManager.running = true;
         mUdpDeviceManager.configured = false;
         mUdpDeviceManager.devices.clear();
         mUdpDeviceManager.ipList.clear();
         Logger.logDebug(false, UdpDeviceManager.TAG, "configedDeviceIps.size():" + mUdpDeviceManager.ipList.size());
         SocketHolder socketHolder = SocketHolder.getInstance();
         // The configuration broadcast starts whether or not an ssid is given.
         new Thread(new ConfigBroadcastTask(mUdpDeviceManager, socketHolder)).start();
         // The credentials are only sent, encoded in multicast addresses, when an ssid is given
         if (ssid != null) {
            // The DeviceConfig constructor takes the password first and the ssid second.
            DeviceConfig credentials = new DeviceConfig(password, ssid);
            new Thread(new IpScanTask(mUdpDeviceManager, socketHolder, credentials)).start();
         }
         // Schedules what 2 after 60000 ms. stop removes it when the run is cancelled earlier.
         mUdpDeviceManager.handler.sendEmptyMessageDelayed(2, 60000L);
      } else {
         // Collects the fields under fixed keys. The same map goes to ConfigCallback, so the keys
         // must match what it reads.
         Map<String, String> params = new HashMap<String, String>();
         params.put("ssid", configParams.getSsid());
         params.put("password", configParams.getPassword());
         params.put("typeId", configParams.getTypeId());
         params.put("bindType", configParams.getBindType());
         params.put("extra", configParams.getExtra());
         params.put("env", configParams.getEnv());
         params.put("gid", configParams.getGid());
         params.put("server", configParams.getServer());
         params.put("debug", configParams.getDebug());
         params.put("qrCode", configParams.getQrCode());
         params.put("isStrictMode", configParams.getIsStrictMode());
         // 启动配网解析
         DeviceParamParser configHelper = this.mConfigHelper;
         ConfigResultListener resultListener = this.mConfigResultListener;
         configHelper.ssid = params.get("ssid");
         configHelper.password = params.get("password");
         configHelper.typeId = params.get("typeId");
         configHelper.bindType = params.get("bindType");
         configHelper.qrCode = params.get("qrCode");
         // If the parsed qrCode yields a non-empty did, success is reported at once and no
         // SmartConfig is created. In that case gid and strictMode are not copied into the parser
         // either.
         Map<String, String> qrCodeParams = DeviceParamParser.parseDeviceParams(configHelper.qrCode);
         if (!TextUtils.isEmpty(qrCodeParams.get("did")) && resultListener != null) {
            resultListener.onSuccess(qrCodeParams);
            return;
         }

         configHelper.gid = params.get("gid");
         configHelper.strictMode = params.get("isStrictMode");
         // Each run builds a new SmartConfig that replaces the previous one, so stop only flags
         // the newest.
         configHelper.smartConfig = new SmartConfig(context, new DeviceParamParser.ConfigCallback(configHelper, params, resultListener));
         // Strict mode needs a non-empty gid and isStrictMode exactly "1". For example, gid "g1"
         // with isStrictMode "0" takes the normal branch.
         if (!TextUtils.isEmpty(configHelper.gid) && !TextUtils.isEmpty(configHelper.strictMode) && "1".equals(configHelper.strictMode)) {
            Log.i(DeviceParamParser.TAG, "严格模式配网");
            SmartConfig smartConfig = configHelper.smartConfig;
            String typeId = configHelper.typeId;
            String gid = configHelper.gid;
            String ssid = configHelper.ssid;
            String password = configHelper.password;
            // The state and the finished flag are reset before the thread starts, so a flag set
            // by an earlier stop does not carry over.
            ConfigState.state = 1;
            smartConfig.finished = false;
            // Without an ssid only a DeviceSearchThread runs. With one, a SmartConfigThread sends the
            // credentials.
            if (ssid == null) {
               if (TextUtils.isEmpty(gid)) {
                  smartConfig.new DeviceSearchThread(typeId).start();
               } else {
                  smartConfig.new DeviceSearchThread(typeId, gid).start();
               }
            } else {
               smartConfig.new SmartConfigThread(typeId, gid, ssid, password).start();
            }
         } else {
            // Normal mode passes no gid to either thread.
            SmartConfig smartConfig = configHelper.smartConfig;
            String typeId = configHelper.typeId;
            String ssid = configHelper.ssid;
            String password = configHelper.password;
            ConfigState.state = 1;
            smartConfig.finished = false;
            if (ssid == null) {
               smartConfig.new DeviceSearchThread(typeId).start();
            } else {
               smartConfig.new SmartConfigThread(typeId, ssid, password).start();
            }
            Log.i(DeviceParamParser.TAG, "普通模式配网");
         }

         // The password is printed only as "******", or as null when it is absent.
         Log.i(DeviceParamParser.TAG, "ssid:" + configHelper.ssid + "---password:" + (configHelper.password == null ? null : "******") + "---typeId:" + configHelper.typeId + "---gid:" + configHelper.gid + "---isStrictMode:" + configHelper.strictMode);
      }

   }
}
