package com.google.android.gms.maps;

public final class R {

    public static final class attr {
        public static int ambientEnabled = 2130968626;
        public static int backgroundColor = 2130968649;
        public static int cameraBearing = 2130968712;
        public static int cameraMaxZoomPreference = 2130968713;
        public static int cameraMinZoomPreference = 2130968714;
        public static int cameraTargetLat = 2130968715;
        public static int cameraTargetLng = 2130968716;
        public static int cameraTilt = 2130968717;
        public static int cameraZoom = 2130968718;
        public static int latLngBoundsNorthEastLatitude = 2130969107;
        public static int latLngBoundsNorthEastLongitude = 2130969108;
        public static int latLngBoundsSouthWestLatitude = 2130969109;
        public static int latLngBoundsSouthWestLongitude = 2130969110;
        public static int liteMode = 2130969204;
        public static int mapId = 2130969208;
        public static int mapType = 2130969209;
        public static int uiCompass = 2130969644;
        public static int uiMapToolbar = 2130969645;
        public static int uiRotateGestures = 2130969646;
        public static int uiScrollGestures = 2130969647;
        public static int uiScrollGesturesDuringRotateOrZoom = 2130969648;
        public static int uiTiltGestures = 2130969649;
        public static int uiZoomControls = 2130969650;
        public static int uiZoomGestures = 2130969651;
        public static int useViewLifecycle = 2130969656;
        public static int zOrderOnTop = 2130969701;

        private attr() {
        }
    }

    public static final class id {
        public static int hybrid = 2131296929;
        public static int none = 2131297335;
        public static int normal = 2131297336;
        public static int satellite = 2131297594;
        public static int terrain = 2131297780;

        private id() {
        }
    }

    public static final class styleable {
        public static int[] MapAttrs = {2130968626, 2130968649, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130969107, 2130969108, 2130969109, 2130969110, 2130969204, 2130969208, 2130969209, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969656, 2130969701};
        public static int MapAttrs_ambientEnabled = 0;
        public static int MapAttrs_backgroundColor = 1;
        public static int MapAttrs_cameraBearing = 2;
        public static int MapAttrs_cameraMaxZoomPreference = 3;
        public static int MapAttrs_cameraMinZoomPreference = 4;
        public static int MapAttrs_cameraTargetLat = 5;
        public static int MapAttrs_cameraTargetLng = 6;
        public static int MapAttrs_cameraTilt = 7;
        public static int MapAttrs_cameraZoom = 8;
        public static int MapAttrs_latLngBoundsNorthEastLatitude = 9;
        public static int MapAttrs_latLngBoundsNorthEastLongitude = 10;
        public static int MapAttrs_latLngBoundsSouthWestLatitude = 11;
        public static int MapAttrs_latLngBoundsSouthWestLongitude = 12;
        public static int MapAttrs_liteMode = 13;
        public static int MapAttrs_mapId = 14;
        public static int MapAttrs_mapType = 15;
        public static int MapAttrs_uiCompass = 16;
        public static int MapAttrs_uiMapToolbar = 17;
        public static int MapAttrs_uiRotateGestures = 18;
        public static int MapAttrs_uiScrollGestures = 19;
        public static int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;
        public static int MapAttrs_uiTiltGestures = 21;
        public static int MapAttrs_uiZoomControls = 22;
        public static int MapAttrs_uiZoomGestures = 23;
        public static int MapAttrs_useViewLifecycle = 24;
        public static int MapAttrs_zOrderOnTop = 25;

        private styleable() {
        }
    }

    private R() {
    }
}
