package com.hihonor.android.clone.veldetro.blacklist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The iPhone's blocked numbers (com.apple.cmfsyncagent.plist) as PlistUtils.parseToJson gives them:
 * dictionaries as objects, arrays under "array", strings under "content".
 */
public class BlackListInfo {
    @SerializedName(value = "__kCMFBlockListStoreTopLevelKey", alternate = {"kCMFBlockListStoreTopLevelKey"})
    private KCMFBlockListStoreTopLevelKeyBean topLevelKey;

    public KCMFBlockListStoreTopLevelKeyBean getKCMFBlockListStoreTopLevelKey() {
        return topLevelKey;
    }

    public static class KCMFBlockListStoreTopLevelKeyBean {
        @SerializedName(value = "__kCMFBlockListStoreArrayKey", alternate = {"kCMFBlockListStoreArrayKey"})
        private KCMFBlockListStoreArrayKeyBean arrayKey;

        public KCMFBlockListStoreArrayKeyBean getKCMFBlockListStoreArrayKey() {
            return arrayKey;
        }

        public static class KCMFBlockListStoreArrayKeyBean {
            private List<ArrayBean> array;

            public List<ArrayBean> getArray() {
                return array;
            }

            public static class ArrayBean {
                @SerializedName(value = "__kCMFItemPhoneNumberUnformattedKey",
                    alternate = {"kCMFItemPhoneNumberUnformattedKey"})
                private ContentBean phoneNumberUnformattedKey;

                public ContentBean getKCMFItemPhoneNumberUnformattedKey() {
                    return phoneNumberUnformattedKey;
                }
            }

            public static class ContentBean {
                private String content;

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
