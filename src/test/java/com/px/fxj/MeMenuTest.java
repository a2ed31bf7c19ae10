/*
 * Runs the personal centre's side screens against the stub server. Feedback checks its input, then
 * stores comments. The about screen copies an account name and tries to open WeChat. The update
 * check compares the installed version code with the server's and offers a download. The helpers
 * reach each screen by clicking its row in MeFragment and taking the next started activity.
 */
package com.px.fxj;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.px.fxj.activity.AboutActivity;
import com.px.fxj.activity.FeedBackActivity;
import com.px.fxj.activity.fargment.MeFragment;
import com.px.fxj.utils.PxCacheData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 9, reached from the personal centre: feedback, about, update check. */
public class MeMenuTest extends MeTestBase {

	@Test
	public void feedbackIsStoredByTheServer() throws Exception {
		MeFragment me = loggedInMe("wx-fb", "小明").get();
		final FeedBackActivity feedback = feedbackScreen(me);
		((EditText) feedback.findViewById(R.id.feedBack)).setText("菜很好吃，上菜慢了点");
		((EditText) feedback.findViewById(R.id.number)).setText("13800003333");
		send(feedback).performClick();
		// The submitting toast shows at once on the click; the success toast shows only after the
		// server answers and the screen finishes.
		assertEquals("提交中...", toast());
		waitFor(feedback::isFinishing);
		assertEquals("反馈成功", toast());

		// The server holds exactly one comment, with the typed text, the contact and the logged-in
		// user's id.
		List<JsonObject> comments = server.comments();
		assertEquals(1, comments.size());
		assertEquals("菜很好吃，上菜慢了点", comments.get(0).get("comment").getAsString());
		assertEquals("13800003333", comments.get(0).get("contactMode").getAsString());
		assertEquals(PxCacheData.getUser(me).getUserId(), comments.get(0).get("userId").getAsString());
	}

	@Test
	public void feedbackNeedsTextAndContact() throws Exception {
		// The refusals are read at once, without waiting, and nothing reaches the server.
		FeedBackActivity feedback = feedbackScreen(start(MeFragment.class));
		((EditText) feedback.findViewById(R.id.number)).setText("a@b.cn");
		send(feedback).performClick();
		assertEquals("请提出您的宝贵意见", toast());
		((EditText) feedback.findViewById(R.id.feedBack)).setText("好");
		((EditText) feedback.findViewById(R.id.number)).setText("  ");
		send(feedback).performClick();
		assertEquals("请输入您的邮箱或者手机号", toast());
		assertFalse(feedback.isFinishing());
		assertTrue(server.comments().isEmpty());
	}

	@Test
	public void aboutShowsTheAppAndOpensWeChat() throws Exception {
		// With checkActivities on, starting an activity that nothing declares throws. The WeChat
		// launcher is therefore registered first, so the open can succeed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(weChat);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(weChat, launcher);
		AboutActivity about = aboutScreen();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		assertEquals("饭小荐", ((TextView) about.findViewById(R.id.tv_appname)).getText().toString());

		about.findViewById(R.id.attentionOfficialAccounts).performClick();
		// The name is copied whether or not WeChat can be opened, as the next test shows.
		assertEquals("食堂示例号", clipboard());
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(weChat, opened.getComponent());
		assertEquals("已复制微信公众号名称,请到微信进行添加关注！", toast());
	}

	@Test
	public void aboutWithoutWeChatSaysSo() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		AboutActivity about = aboutScreen();
		// No launcher is registered here, so the open fails and the app shows its not-installed
		// toast instead.
		about.findViewById(R.id.attentionOfficialAccounts).performClick();
		assertEquals("食堂示例号", clipboard());
		assertEquals("您未安装微信客户端或者版本过低!", toast());
	}

	@Test
	public void updateCheckOffersOnlyANewerVersion() throws Exception {
		MeFragment me = start(MeFragment.class);
		me.findViewById(R.id.rl_me_check_update).performClick();
		// At the installed version code no newer version is reported and no dialog is shown.
		waitForToast("没有发现最新版本");
		assertNull(ShadowDialog.getLatestDialog());

		// an older build installed: the server's version 1.0 is newer
		shadowOf(me.getPackageManager()).getInternalMutablePackageInfo(me.getPackageName()).versionCode = 0;
		// Against versionCode 0 the server's 1.0 counts as newer, so the second check opens the
		// dialog.
		me.findViewById(R.id.rl_me_check_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现最新版本：1.0,是否确定下载升级？",
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.tv_update_app).performClick();
		// The download is a plain VIEW intent on the APK's URL under the server's base URL, and
		// the dialog closes after the click.
		Intent download = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.baseUrl() + "/download/fxj-1.0.apk", download.getDataString());
		assertFalse(dialog.isShowing());
	}

	private FeedBackActivity feedbackScreen(MeFragment me) {
		me.findViewById(R.id.rl_me_fankui).performClick();
		return next(me, FeedBackActivity.class).get();
	}

	/** The header's 发送 (android:onClick="send"). */
	private static View send(FeedBackActivity feedback) {
		// Looks for the view whose text is 发送 among the children of back_img's parent, the header.
		return withText((ViewGroup) feedback.findViewById(R.id.back_img).getParent(), "发送");
	}

	private AboutActivity aboutScreen() {
		MeFragment me = start(MeFragment.class);
		me.findViewById(R.id.rl_me_redpacket).performClick();
		return next(me, AboutActivity.class).get();
	}

	private static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the first item of the primary clip is read.
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}
}
