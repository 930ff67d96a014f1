/*
 * Models the outcome of license operations as an int code plus an isOk flag. Convert.fromCode maps
 * code 0 to a new Success, which is the only kind that reports ok. Listed codes map to KnownError
 * constants. Any other code becomes an anonymous unknown result that keeps the code and is not ok.
 */
package com.cydara.drm.mps;

public interface MpsResult {

    int getCode();

    boolean isOk();

    class Success implements MpsResult {

        final static int kCode = 0;

        @Override
        public int getCode() {
            return kCode;
        }

        @Override
        public boolean isOk() { return true; }
    }

    enum KnownError implements MpsResult {

        RootCheckFailed(80101),
        UnknownMpsClientError(80102),
        TemperingCheckFailed(80103),
        LoadingDylibFailed(80104),

        LoadingLicenseFromDiskFailed(80105),
        StoringLicenseToDiskFailed(80106),

        NotAuthorized(80201),
        MaxNumberOfDeviceExceeded(80202),
        UserNotFound(80203),
        ContentNotFound(80204),
        InvalidDeviceId(80205),
        FailedToContactCMS(80206),

        PreviewExpired(80302),
        PreviewNotAvailable(80303),
        DeviceModelNotAllowed(80304),
        DeviceSystemVersionNotAllowed(80305),
        DeviceSystemUpgradeRequired(80306),

        FailedToContactSMS(80401),
        InvalidLicenseRequest(80402),
        UnderMaintenance(80403),
        LicenseRSAEncryptionError(80404),

        HttpRequestError(80121),
        LicenseParseError(80122),
        LicenseCryptoError(80123);

        private final int tag;

        KnownError(int tag) {
            this.tag = tag;
        }

        @Override
        public int getCode() {
            return tag;
        }

        /**
         * Scans the constants one by one. When nothing matches it builds a new anonymous result on
         * every call, so unknown results compare by identity: fromInt(99999) called twice gives
         * two unequal objects, each with code 99999.
         */
        protected static MpsResult fromInt(final int tag) {
            for (KnownError val : values()) {
                if (val.tag == tag) {
                    return val;
                }
            }
            return new MpsResult() {
                @Override
                public int getCode() {
                    return tag;
                }

                @Override
                public String toString() {
                    return "#<MpsResult.Unknown " + tag + ">";
                }

                @Override
                public boolean isOk() { return false; }
            };
        }

        @Override
        public boolean isOk() { return false; }

    }

    class Convert {
        static MpsResult fromCode(int code) {
            // Checked before the KnownError lookup because no constant holds 0. For example,
            // fromCode(0) gives Success and fromCode(80204) gives ContentNotFound.
            if (code == Success.kCode) {
                return new Success();
            }
            return KnownError.fromInt(code);
        }
    }

}
