/*
 * Robolectric tests that drive the user centre, score task list, prize page and weather page
 * through the real router and login screens. They check which screens get started, and the counts
 * that the local user endpoints keep. Each test starts from a reset process: @Before clears login
 * state, the mission manager singleton and the router's stored context, so a login or a reported
 * mission never carries into the next test. The helpers share one pattern. A test taps a view,
 * waits with TabsTesting.waitUntil for the asynchronous result, then takes the next started intent
 * from the application shadow with next(). next() consumes that intent, so each start is checked
 * exactly once.
 */
package com.velviria.almanac.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velviria.almanac.almanac.HuangliPageTesting;
import com.velviria.almanac.almanac.zeri.ZeRiMainActivity;
import com.velviria.almanac.base.mission.MissionManager;
import com.velviria.almanac.base.web.act.AlcWebBrowserActivity;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.user.activity.UserCenterActivity;
import com.velviria.almanac.user.activity.UserRewardActivity;
import com.velviria.almanac.user.activity.UserScoreTaskActivity;
import com.velviria.almanac.weather.activity.WeatherDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import local.server.UserEndpoints;
import oms.mmc.liba_login.AccountActivity;
import oms.mmc.liba_login.LoginActivity;
import oms.mmc.liba_login.LoginTesting;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.pay.PayIntentParams;

/**
 * The user centre (/user/act/main), its score tasks, prizes, the daily credits
 * sign-in and the charity missions, logged out and after a login through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    /**
     * The router context, UserManager lookups and the application shadow used by next() all read
     * this one instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        // Resets the login library as a new process would, which the logged-out tests rely on when
        // they expect the 点击登录 label and a score of 0.
        LoginTesting.newProcess();
        // Nulling the singleton makes the next MissionManager access build a new one. Otherwise a
        // mission recorded in an earlier test, such as the once-a-day charity report, could
        // suppress the report expected here.
        ReflectionHelpers.setStaticField(MissionManager.class, "instance", null);
        // the router keeps the first test's application: this test's, as a new process has it
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
    }

    /** Logs in on the login screen that the Mine tab opens, with the code texted to a phone. */
    private void logInWithSms(String phone) throws Exception {
        // Login completes asynchronously, so the assertion blocks until UserManager holds a
        // non-empty user id, which later steps read for URLs and tokens.
        LoginTesting.logInWithSms(LoginTesting.openFromMine(LoginActivity.class), phone);
        assertTrue(TabsTesting.waitUntil(() -> !TextUtils.isEmpty(UserManager.getInstance(app).getUserInfo().getId())));
    }

    /**
     * Opens the centre by its route path, so the router table is exercised. Each call builds a new
     * activity, which is how a test sees state that changed after an earlier instance was created.
     */
    private ActivityController<UserCenterActivity> centre() {
        return HuangliPageTesting.open(app, "/user/act/main", UserCenterActivity.class);
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so two calls in a row return two
     * different starts. The wait's result is not checked: if nothing was started, null comes back
     * and the caller fails on getComponent.
     */
    private Intent next() throws Exception {
        TabsTesting.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Casts without a check, so the id must name a TextView in this page.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The view in the page whose text is this, or null. */
    private static View shown(View view, String text) {
        // Depth-first search. A TextView matches only on its exact full text, so a two-line label
        // such as 台历 over 1本 must be passed with its newline.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition gives a plain leaf View zero iterations, so it
        // returns null. Among children the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the button of the task with this title in the task centre's list. */
    private static void runTask(Activity tasks, String title) throws Exception {
        // The task rows fill in asynchronously, so the title is awaited first. The button is then
        // looked up in the title's parent, which requires the title and its button to sit in the
        // same row layout.
        assertTrue(TabsTesting.waitUntil(() -> shown(tasks.getWindow().getDecorView(), title) != null));
        ((View) shown(tasks.getWindow().getDecorView(), title).getParent()).findViewById(R.id.alc_user_score_task_item_sub_btn).performClick();
    }

    @Test
    public void centreAsksForALoginThenShowsTheUserAndOpensItsPages() throws Exception {
        // While logged out, the centre shows the login prompt, a back button and a score that
        // settles at 0. Tapping the avatar goes through the account screen to the password login.
        HuangliPageTesting.startApp(app);
        UserCenterActivity centre = centre().get();
        assertEquals("点击登录", text(centre, R.id.alc_user_center_login_username));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.alc_user_center_back).getVisibility());
        // The score is set after an asynchronous load, hence the wait before comparing.
        assertTrue(TabsTesting.waitUntil(() -> "0".equals(text(centre, R.id.alc_user_center_bottom_score))));
        centre.findViewById(R.id.alc_user_center_avatar).performClick();
        LoginTesting.open(AccountActivity.class);
        // After this login the first centre instance is not inspected again; a new one is opened
        // to read the logged-in state.
        LoginTesting.logInWithPassword(LoginTesting.open(LoginActivity.class), "user@mail.example", "almanac123");

        // the centre opened again: the user, and a dot for the prize not seen yet
        UserCenterActivity again = centre().get();
        assertEquals("顺历用户", text(again, R.id.alc_user_center_login_username));
        // The reward dot appears only after the prize data loads. Tapping the reward row hides it
        // straight away, which is checked before the prize page's intent is taken.
        assertTrue(TabsTesting.waitUntil(() -> again.findViewById(R.id.alc_user_center_bottom_reward_iv).getVisibility() == View.VISIBLE));
        again.findViewById(R.id.alc_user_center_reward_layout).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.alc_user_center_bottom_reward_iv).getVisibility());
        assertEquals(UserRewardActivity.class.getName(), next().getComponent().getClassName());
        again.findViewById(R.id.alc_user_center_get_score_layout).performClick();
        assertEquals(UserScoreTaskActivity.class.getName(), next().getComponent().getClassName());
        again.findViewById(R.id.alc_user_center_bottom_score).performClick();
        // The score tap opens a web page whose autologin address carries uid 10001 and credits 0
        // as its first query parameters; only this fixed prefix is compared.
        assertTrue(next().getStringExtra("ext_data").startsWith("http://www.duiba.com.cn/autoLogin/autologin?uid=10001&credits=0&"));
        again.findViewById(R.id.alc_user_center_go_market_layout).performClick();
        Intent tip = next();
        assertEquals(MMCPayActivity.class.getName(), tip.getComponent().getClassName());
        // The market row starts the pay screen; the product id is read from the PayIntentParams
        // parcelable stored under its extra key.
        assertEquals("alc_mm_reward", ((PayIntentParams) tip.getParcelableExtra("com_velviria_pay_intent_params")).productId);
    }

    @Test
    public void loginTaskIsReportedAndRaisesTheScoreThenATaskRunsItsAction() throws Exception {
        logInWithSms("13600136001");
        ActivityController<UserCenterActivity> page = centre();
        UserCenterActivity centre = page.get();
        // Before the task page is opened the score is still 0, so the 20 points seen later come
        // from opening it.
        assertTrue(TabsTesting.waitUntil(() -> "0".equals(text(centre, R.id.alc_user_center_bottom_score))));
        centre.findViewById(R.id.alc_user_center_get_score_layout).performClick();
        // Robolectric only records the start, so the task page is built from the recorded intent.
        // Building it reports the login task, which the toast confirms with 20 points.
        UserScoreTaskActivity tasks = Robolectric.buildActivity(UserScoreTaskActivity.class, next()).setup().get();
        LoginTesting.waitForToast("完成任务「登录顺历账号」，获得20积分");

        runTask(tasks, "使用择日");
        // The 使用择日 task's button starts the date-picking page directly once logged in.
        assertEquals(ZeRiMainActivity.class.getName(), next().getComponent().getClassName());
        // Pausing and resuming the centre makes it reload the score, which now reads 20.
        page.pause().resume();
        assertTrue(TabsTesting.waitUntil(() -> "20".equals(text(centre, R.id.alc_user_center_bottom_score))));
    }

    @Test
    public void loggedOutTasksAskForALoginFirst() throws Exception {
        // While logged out, a task button shows the login toast and starts LoginActivity instead
        // of the task's own page.
        HuangliPageTesting.startApp(app);
        UserScoreTaskActivity tasks = HuangliPageTesting.open(app, "/user/act/task", UserScoreTaskActivity.class).get();
        runTask(tasks, "使用择日");
        assertEquals(app.getString(R.string.alc_dy_toast_login), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        ((RecyclerView) tasks.findViewById(R.id.alc_user_score_task_recyclerview)).scrollToPosition(1);
        // The list is scrolled first so that the 登录顺历账号 row is laid out and findable. That task
        // opens AccountActivity rather than LoginActivity.
        runTask(tasks, "登录顺历账号");
        assertEquals(AccountActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Opens the prize page as a link with a prize ticket does. */
    private UserRewardActivity openTicket(String ticket) throws Exception {
        // Builds the route a ticket link uses: ext_data 1 plus the ticket code in ext_data_1.
        // navigation(app) only records the start, so the page is then built from that intent.
        ARouter.getInstance().build("/user/act/reward").withInt("ext_data", 1).withString("ext_data_1", ticket).navigation(app);
        return Robolectric.buildActivity(UserRewardActivity.class, next()).setup().get();
    }

    @Test
    public void ticketPrizeIsClaimedOnceAndOpensItsPage() throws Exception {
        // The first redemption of NEWYEAR binds a prize and shows the success toast, and its row
        // opens the prize's own page. A second redemption by the same user shows the failure
        // toast.
        logInWithSms("13600136003");
        UserRewardActivity prizes = openTicket("NEWYEAR");
        LoginTesting.waitForToast(app.getString(R.string.alc_user_reward_binding_success));
        View root = prizes.getWindow().getDecorView();
        // Title and amount share one TextView split by a newline; its parent is the row that takes
        // the click.
        assertTrue(TabsTesting.waitUntil(() -> shown(root, "台历\n1本") != null));
        ((View) shown(root, "台历\n1本").getParent()).performClick();
        String id = UserManager.getInstance(app).getUserInfo().getId();
        // The expected address ends with prize id p-t1 followed by the logged-in user's id, so it
        // changes with every login.
        assertEquals("https://h5.shop.example/prize/calendar?prize_id=p-t1&uid=" + id, next().getStringExtra("ext_data"));

        openTicket("NEWYEAR");
        // Same user, same ticket: the binding is refused.
        LoginTesting.waitForToast(app.getString(R.string.alc_user_reward_binding_fail));
    }

    @Test
    public void prizesAskForALoginWhenLoggedOut() throws Exception {
        HuangliPageTesting.startApp(app);
        ActivityController<UserRewardActivity> prizes = HuangliPageTesting.open(app, "/user/act/reward", UserRewardActivity.class);
        // The toast and the login start happen during setup, before the test touches the page.
        assertEquals(app.getString(R.string.alc_comment_no_login), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Returning from the login screen still logged out, the restart makes the prize page
        // finish itself.
        prizes.pause().stop().restart();
        assertTrue(prizes.get().isFinishing());
    }

    @Test
    public void signInTaskOpensTheCreditsPageOfTheDeviceAndUser() throws Exception {
        // The sign-in task opens the in-app browser titled with alc_home_qiandao. The URL starts
        // with the dt parameter and ends with a token equal to the user's id.
        logInWithSms("13600136004");
        UserScoreTaskActivity tasks = HuangliPageTesting.open(app, "/user/act/task", UserScoreTaskActivity.class).get();
        runTask(tasks, "每日签到");
        Intent page = next();
        assertEquals(AlcWebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.getString(R.string.alc_home_qiandao), page.getStringExtra("ext_data_2"));
        assertTrue(page.getStringExtra("ext_data").startsWith("https://uc.calendar-platform.example/credits/duiba/signin?dt="));
        assertTrue(page.getStringExtra("ext_data").endsWith("&token=" + UserManager.getInstance(app).getUserInfo().getId()));
    }

    @Test
    public void charityMissionIsReportedOnlyLoggedInAndOnceADay() throws Exception {
        // The login screen is opened first but used only later, so the weather page can be built
        // once while still logged out.
        LoginActivity login = LoginTesting.openFromMine(LoginActivity.class);
        // The endpoint count is compared by difference, so reports from earlier tests in the same
        // JVM don't affect the result.
        int before = UserEndpoints.charityReports();
        Robolectric.buildActivity(WeatherDetailActivity.class).setup();
        // Logged out, building the weather page reports nothing.
        assertEquals(before, UserEndpoints.charityReports());

        LoginTesting.logInWithSms(login, "13600136005");
        assertTrue(TabsTesting.waitUntil(() -> !TextUtils.isEmpty(UserManager.getInstance(app).getUserInfo().getId())));
        UserScoreTaskActivity tasks = HuangliPageTesting.open(app, "/user/act/task", UserScoreTaskActivity.class).get();
        runTask(tasks, "查看天气");
        Intent weather = next();
        // The weather page built from the task's intent reports the charity mission, announced by
        // the toast.
        Robolectric.buildActivity(WeatherDetailActivity.class, weather).setup();
        LoginTesting.waitForToast("完成阳光公益任务「查看天气」，爱心值+1");
        // Opening the same page again on the same day adds no report, so the count rises by
        // exactly one.
        Robolectric.buildActivity(WeatherDetailActivity.class, weather).setup();
        assertEquals(before + 1, UserEndpoints.charityReports());
    }
}
