package com.mob.secverify.datatype;

/** Stand-in for Mob SecVerify: how the one-tap login page looks. */
public class UiSettings {
    boolean checkboxDefaultState;
    boolean switchAccHidden;
    String switchAccText;
    int navCloseImgId;
    boolean navCloseImgHidden;
    String loginBtnText;

    public static class Builder {
        private final UiSettings settings = new UiSettings();

        public Builder setCheckboxDefaultState(boolean state) {
            settings.checkboxDefaultState = state;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            settings.switchAccHidden = hidden;
            return this;
        }

        public Builder setSwitchAccText(String text) {
            settings.switchAccText = text;
            return this;
        }

        public Builder setNavCloseImgId(int id) {
            settings.navCloseImgId = id;
            return this;
        }

        public Builder setNavCloseImgHidden(boolean hidden) {
            settings.navCloseImgHidden = hidden;
            return this;
        }

        public Builder setLoginBtnTextId(String text) {
            settings.loginBtnText = text;
            return this;
        }

        public UiSettings build() {
            return settings;
        }
    }
}
