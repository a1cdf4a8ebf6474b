package obrevio.device;

/**
 * The device and host values the page needs.
 */
public final class DeviceInfo {
    public String brand;
    public String model;
    public String systemVersion;
    public int sdkInt;
    public String androidId;
    public String oaid;
    public String packageName;
    public int screenWidth;
    public int screenHeight;
}
