/*
 * Holds shared constants: a server base URL, relative endpoint paths, key and flag names, and
 * storage directories. A static block computes ROOT_PATH once at class load from the external
 * storage state. The image and temp paths are then built from ROOT_PATH.
 */
package com.telrivio.library.mclass.utils;

import android.os.Environment;

import com.telrivio.library.mjj.utils.SDCardUtils;

/**
 * 配置参数
 */
public class MclassConfig {
      /**
       * HOST ends with "/" and the endpoint paths below have no leading slash, so appending one to
       * HOST gives a single separator.
       */
      public static final String HOST = "http://api.host.example/api/";  
  
    // 微信
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String USER_USERID = "userUsreid";

    public static final String USER_LONGITUDE = "userLongitude";

    public static final String USER_LATITUDE = "userLatitude";

    public static final String USER_NAME = "userName";

    public static final String USER_PHOTO = "userPhoto";

    public static final String USER_ROLE = "userRole";

    public static final String USER_GROUPCODE = "userGroupCode";

    public static final String USER_ISLOGIN = "userIslogin";

    public static final String USER_ISBIGPHOTO = "isBigPicMode";

    // 视频搜索
    public static final String NEW_SEARCH_VIDEO_URL = "perfectSchool/findOneSortAndContentListForTeaching";

    // 视频一级分类
    public static final String NEW_VIDEO_CATEGORY_URL = "perfectSchool/findOneSortAndContentForTeaching";

    // 视频详情
    public static final String VIDEO_DETAILS_URL = "MovieSource/findMovie";

    // 视频详情更多
    public static final String VIDEO_MORE_URL = "MovieSource/findByOneSort";

    public static final String NEW_PAY_URL = "perfectSchool/saveTeachingUserOrder";
    public static final String NEW_VIDEO_BUYED_URL = "perfectSchool/findMovieBox";

    // 视频评论
    public static final String NEW_VIDEO_COMMONET_URL = "perfectSchool/findReviewInfoList";

    // 上传视屏评论
    public static final String NEW_UPLOAD_COMMENT_URL = "perfectSchool/addReviewInfo";

    public static final String HAIR_ASSET_PATH = "hair_asset";

    public static final String ISHAIRS = "isHairs";

    public static final String ISACDEMIC = "isacdemic";

    public static final String single = "single";

    public static final String formjj = "formjj";

    public static final String forUpload = "forUpload";

    public static final String isCameraCallback = "isCameraCallback";
    public static final String IMAGE_TITLE = "妙镜体验";

    // 存储根目录名
    public static final String ROOT_PATH_IN_SDCARD = ".dbn/";

    /**
     * Not final, so it is not a compile-time constant; it stays null until the static block below
     * assigns it.
     */
    public static String ROOT_PATH = null;

    static {
        // Uses the external storage root only when SDCardUtils reports the card enabled and the
        // directory is non-null; otherwise it falls back to the fixed "/sdcard/" prefix.
        boolean hasSdcard = SDCardUtils.isSDCardEnable();
        if (hasSdcard && Environment.getExternalStorageDirectory() != null) {
            // Both branches build the same string, inserting "/" after the root; for example
            // "/storage/emulated/0" gives "/storage/emulated/0/.dbn/".
            if (Environment.getExternalStorageDirectory()
                    .getAbsolutePath().endsWith("/")) {
                ROOT_PATH = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/" + ROOT_PATH_IN_SDCARD;
            } else {
                ROOT_PATH = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/" + ROOT_PATH_IN_SDCARD;
            }
        } else {
            ROOT_PATH = "/sdcard/" + ROOT_PATH_IN_SDCARD;
        }
    }

    /**
     * These initializers run in text order after the static block; declared above it, they would
     * read ROOT_PATH as null and begin with "null".
     */
    public static final String IMAGE_PATH = ROOT_PATH + "magic_images/";
    public static final String CACHED_IMAGE_PATH = ROOT_PATH + ".magic_hair/";
    public static final String PUBLISH_TEMP_PATH = ROOT_PATH
            + "magichair_temp_dir/";

    public static final int MAX_TEXTURE_HEIGHT = 720;
    public static final int MAX_TEXTURE_WIDTH = 720;
}
