/*
 * Checks the identity-type screen without a server. Each choice writes a status code into the
 * shared UserInfo singleton and starts its authentication screen. The back button returns to login
 * and finishes the screen.
 */
package com.kz.myt.zzzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.kz.myt.zzzs.activity.IdentificationActivity;
import com.kz.myt.zzzs.activity.LoginActivity;
import com.kz.myt.zzzs.activity.MedicalAuthentication;
import com.kz.myt.zzzs.activity.NormalAuthentication;
import com.kz.myt.zzzs.info.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentificationActivityTest {

    @Test
    public void eachIdentityTypeSetsItsStatusAndOpensItsAuthentication() {
        IdentificationActivity activity = Robolectric.setupActivity(IdentificationActivity.class);

        activity.findViewById(R.id.rl_medical).performClick();
        // Medical staff map to status 1 and the other choice to 2, the values that
        // IdentityInfoActivityTest sets to select its two layouts.
        assertEquals("1", UserInfo.getInstance().status);
        assertEquals(MedicalAuthentication.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rl_normal).performClick();
        assertEquals("2", UserInfo.getInstance().status);
        assertEquals(NormalAuthentication.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back starts LoginActivity explicitly as well as finishing.
        activity.findViewById(R.id.ib_back).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
