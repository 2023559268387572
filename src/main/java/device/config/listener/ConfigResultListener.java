/*
 * Receives the outcome of a configuration run: an error message or a result map.
 */
package device.config.listener;

import java.util.Map;

public interface ConfigResultListener {
   void onError(String message);

   void onSuccess(Map<String, String> result);
}
