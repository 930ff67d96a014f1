/*
 * Holds four immutable client fields and a builder that records in its type parameters which
 * fields have been set. newBuilder starts with every slot marked SBool.N. Each with* call returns
 * a new builder whose matching slot becomes Y. buildFrom only accepts a builder whose four slots
 * are all Y, so a missing field is a compile error rather than a runtime check.
 */
package com.cydara.drm.mps;

public class MpsClientIdentity implements SBool {
    public final String username;
    public final String deviceModel;
    public final String systemVersion;
    public final MpsVideoUsage mode;

    private MpsClientIdentity(String username, String deviceModel, String systemVersion, MpsVideoUsage mode) {
        this.username = username;
        this.deviceModel = deviceModel;
        this.systemVersion = systemVersion;
        this.mode = mode;
    }

    /**
     * Fields are final and every with* method returns a new Builder, so an earlier builder is
     * never changed and can be reused as a shared prefix.
     */
    public static class Builder<NAME extends SBool, MODEL extends SBool, VERSION extends SBool, MODE extends SBool> {
        final private String username;
        final private String deviceModel;
        final private String systemVersion;
        final private MpsVideoUsage mode;

        private Builder(String username, String deviceModel, String systemVersion, MpsVideoUsage mode) {
            this.username = username;
            this.deviceModel = deviceModel;
            this.systemVersion = systemVersion;
            this.mode = mode;
        }

        public Builder<Y, MODEL, VERSION, MODE> withUsername(String username) {     //此函数是传入参数username为必需参数	//kinda of setUsername
            return new Builder<Y, MODEL, VERSION, MODE>(username, deviceModel, systemVersion, mode);
        }

        public Builder<NAME, Y, VERSION, MODE> withDeviceModel(String deviceModel) {
            Util.ensureNotNull(deviceModel, "deviceModel should not be null");
            return new Builder<NAME, Y, VERSION, MODE>(username, deviceModel, systemVersion, mode);
        }

        public Builder<NAME, MODEL, Y, MODE> withSystemVersion(String systemVersion) {
            Util.ensureNotNull(systemVersion, "systemVersion should not be null");
            return new Builder<NAME, MODEL, Y, MODE>(username, deviceModel, systemVersion, mode);
        }

        public Builder<NAME, MODEL, VERSION, Y> withMode(MpsVideoUsage mode) {
            Util.ensureNotNull(mode, "mode should not be null");
            return new Builder<NAME, MODEL, VERSION, Y>(username, deviceModel, systemVersion, mode);
        }
    }

    /**
     * The private constructor leaves this method as the only starting point, with all four slots
     * marked N and all values null.
     */
    public static Builder<SBool.N, SBool.N, SBool.N, SBool.N> newBuilder() {
        return new Builder<SBool.N, SBool.N, SBool.N, SBool.N>(null, null, null, null);
    }

    /**
     * Example: newBuilder().withUsername(u).withDeviceModel(m).withSystemVersion(v).withMode(x)
     * has type Builder<Y, Y, Y, Y> and compiles here. Dropping withMode leaves Builder<Y, Y, Y,
     * N>, which this method does not accept.
     */
    public static MpsClientIdentity buildFrom(Builder<Y, Y, Y, Y> builder) {    //每个builder都会被SBool.Y 所限制(SBool.N 不允许使用)
        return new MpsClientIdentity(builder.username, builder.deviceModel, builder.systemVersion, builder.mode);
    }
}
