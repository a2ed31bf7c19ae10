/*
 * Configures a shared Umeng UMSocialService for one sharing platform at a time and then posts the
 * share. Each set method registers that platform's handler with the SDK where needed and stores
 * the platform's text (and title, link and image where supported) on the controller. share then
 * posts to the chosen SHARE_MEDIA from the Activity given to the constructor and toasts failures.
 * The matching set call has to come before share, because share sends whatever content the
 * controller holds at that moment.
 */
package com.px.fxj.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.px.fxj.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtils {
    private Activity mContext;
    private UMSocialService mController;
    private String targetUrl;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here. The controller is kept and shared by every method.
     */
    public ShareUtils(Context context, UMSocialService mController) {
        this.mContext = (Activity) context;
        this.mController = mController;
    }

    /**
     * 微信好友
     *
     * @param libraryID     开发者id
     * @param libraryKey    开发者key
     * @param shareContent  分享文本
     * @param shareTitle    分享标题
     * @param shareTargetUrl 分享url地址
     */
    public void setWXToSocialSDK(String libraryID, String libraryKey, String shareContent,
                                 String shareTitle, String shareTargetUrl)
    {
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mContext,
                libraryID, libraryKey);
        // Registers the WeChat handler with the SDK before any content for it is set.
        wxHandler.addToSocialSDK();

            //-----------设置微信好友分享内容------------//
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            // 设置分享文字
            weixinContent.setShareContent(shareContent);
            // 设置title
            weixinContent.setTitle(shareTitle);
            // 设置分享内容跳转URL
            weixinContent.setTargetUrl(shareTargetUrl);
            // 设置分享图片
            weixinContent.setShareImage(new UMImage(mContext, R.drawable.logo));
            // Only this WeChat friend content attaches the R.drawable.logo image; the other
            // platforms' content carries none.
            mController.setShareMedia(weixinContent);

    }

    /**
     * 微信朋友圈
     *
     * @param libraryID     开发者id
     * @param libraryKey    开发者key
     * @param shareContent  分享文本
     * @param shareTitle    分享标题
     * @param shareTargetUrl 分享url地址
     */
    public void setWXFriend2SocialSDK(String libraryID, String libraryKey, String shareContent,
                                      String shareTitle, String shareTargetUrl) {
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext,
                libraryID, libraryKey);
        // Same id and key as the friend handler, but marked for the circle (Moments) target before
        // it is registered.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

                //-----------设置微信朋友圈分享内容------------//
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(shareContent);
                //设置朋友圈title
                circleMedia.setTitle(shareTitle);
                circleMedia.setTargetUrl(shareTargetUrl);
                // Moments content carries text, title and link only, with no image.
                mController.setShareMedia(circleMedia);
    }

    /**
     * QQ
     *
     * @param libraryID     开发者id
     * @param libraryKey    开发者key
     * @param shareContent  分享文本
     * @param shareTitle    分享标题
     * @param shareTargetUrl 分享url地址
     */
    public void setQQ2SocialSDK(String libraryID, String libraryKey, String shareContent,
                                String shareTitle, String shareTargetUrl)
    {
        UMQQSsoHandler umqqSsoHandler = new UMQQSsoHandler(mContext,
                libraryID, libraryKey);
        // Registers the QQ handler built from the given app id and key; the QQ content below
        // mirrors the WeChat fields minus the image.
        umqqSsoHandler.addToSocialSDK();

                //-----------设置QQ分享内容------------//
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent(shareContent);
                qqShareContent.setTitle(shareTitle);
                qqShareContent.setTargetUrl(shareTargetUrl);
                mController.setShareMedia(qqShareContent);
    }

    /**
     * QQ空间
     *
     * @param libraryID     开发者id
     * @param libraryKey    开发者key
     * @param shareContent  分享文本
     * @param shareTitle    分享标题
     * @param shareTargetUrl 分享url地址
     */
    public void setQQZone2SocialSDK(String libraryID, String libraryKey, String shareContent,
                                    String shareTitle, String shareTargetUrl) {
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mContext,
                libraryID, libraryKey);
        // QZone gets its own handler class, separate from the plain QQ handler, even though both
        // take the same id and key.
        qZoneSsoHandler.addToSocialSDK();

                //-----------设置QQ空间分享内容------------//
                QZoneShareContent qZoneShareContent = new QZoneShareContent();
                qZoneShareContent.setShareContent(shareContent);
                qZoneShareContent.setTitle(shareTitle);
                qZoneShareContent.setTargetUrl(shareTargetUrl);
                mController.setShareMedia(qZoneShareContent);
    }

    /**
     *  新浪微博
     * @param shareContent 分享文本
     */
    public void setSina2SocialSDK(String shareContent)
    {
        // Sina uses a handler set on the controller's config instead of addToSocialSDK and needs
        // no id or key here. Only plain text is set.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.setShareContent(shareContent);
    }

    /**
     * 短信
     */
    public void setSMS2SocialSDK(String shareContent)
    {
        SmsHandler smsHandler = new SmsHandler();
        // SMS and email, like Sina, share plain text only, with no title or link.
        smsHandler.addToSocialSDK();
        mController.setShareContent(shareContent);
    }

    /**
     * 邮件
     */
    public void setEmail2SocialSDK(String shareContent)
    {
        EmailHandler emailHandler = new EmailHandler();
        // Registers the email handler; the text set on the controller becomes the shared body.
        emailHandler.addToSocialSDK();
        mController.setShareContent(shareContent);
    }

    /**
     * 分享到指定平台
     */
    public void share(SHARE_MEDIA paltForms)
    {
        // Shares from the Activity held since construction; onStart does nothing and all feedback
        // comes from onComplete.
        mController.postShare(mContext, paltForms, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity)
            {
                String showText = "";
                if (eCode != 200)
                {
                    if (eCode == -101)
                    {
                        showText = "没有授权";
                    }
                    if (eCode != 40000)
                    {
                        Toast.makeText(mContext,
                                "分享失败//*[" + eCode + "]**/" + showText,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
