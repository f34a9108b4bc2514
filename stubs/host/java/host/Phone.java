/*
 * Stand-in for the phone, a device. It boots Robolectric (a one-test JUnit run), grants the manifest's
 * permissions as an install does, makes the Play Store billing stand-in the service that the app's
 * billing bind reaches, launches the manifest's launcher activity through create/start/resume, runs
 * the main looper a short while, printing the app's log as it goes, then pauses, stops and destroys
 * the activity. Started by the README's start command.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.vending.PlayStoreBillingService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    public static void main(String[] args) {
        boot(Phone.class);
    }

    /** Runs a program written as a one-test Robolectric class, then ends the process. */
    public static void boot(Class<?> program) {
        Result result = JUnitCore.runClasses(program);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        Application application = RuntimeEnvironment.getApplication();
        // a phone grants the permissions an app asks for in its manifest when it is installed
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        new PlayStoreBillingService(application);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        ResolveInfo info = application.getPackageManager().resolveActivity(launcher, 0);
        System.out.println("phone: launching " + info.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric
                .buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .create().start().resume();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        System.out.println("phone: closing the app");
        controller.pause().stop().destroy();
    }
}
