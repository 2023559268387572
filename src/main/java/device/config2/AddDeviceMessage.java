/*
 * Holds did, key, random and model strings in package-visible fields. toString prints all four,
 * including key, on one line.
 */
package device.config2;

public final class AddDeviceMessage {
   String did;
   String key;
   String random;
   String model;

   public AddDeviceMessage(String did, String key, String random, String model) {
      this.did = did;
      this.key = key;
      this.random = random;
      this.model = model;
   }

   @Override
   public final String toString() {
      return "AddDeviceMessage{did='" + this.did + '\'' + ", key='" + this.key + '\'' + ", random='" + this.random + '\'' + ", model='" + this.model + '\'' + '}';
   }
}
