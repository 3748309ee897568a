/*
 * Drives the hospital picker end to end. The province and city screens are opened first, then
 * HospitalActivity is started for parent id 101 and the test waits until the list fills from the
 * server. It checks both hospital rows and that the tip opens AddHospitalActivity. Choosing the
 * second row must store its name in MedicalAuthentication and finish all three pickers.
 */
package com.kz.myt.zzzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.kz.myt.zzzs.activity.AddHospitalActivity;
import com.kz.myt.zzzs.activity.CityActivity;
import com.kz.myt.zzzs.activity.HospitalActivity;
import com.kz.myt.zzzs.activity.MedicalAuthentication;
import com.kz.myt.zzzs.activity.ProvinceActivity;
import com.kz.myt.zzzs.info.LocationInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HospitalActivityTest extends ApiTestBase {

    @Test
    public void listsTheCitysHospitalsAndATapChoosesOneAndClosesThePickers() throws Exception {
        // Created so their static instances exist for the hospital screen to finish.
        ProvinceActivity province = Robolectric.setupActivity(ProvinceActivity.class);
        CityActivity city = Robolectric.setupActivity(CityActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalActivity.class).putExtra("parentId", "101");
        HospitalActivity activity = Robolectric.buildActivity(HospitalActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_province);
        // The list stays empty until the server's reply arrives, so the count is polled.
        await(() -> list.getAdapter().getCount() > 0);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("北京协和医院", ((LocationInfo) list.getAdapter().getItem(0)).name);
        assertEquals("北京大学第一医院", ((LocationInfo) list.getAdapter().getItem(1)).name);

        activity.findViewById(R.id.tv_tip).performClick();
        assertEquals(AddHospitalActivity.class.getName(), nextStarted());

        list.performItemClick(null, 1, 1);
        assertEquals("北京大学第一医院", MedicalAuthentication.mHospitanName);
        assertTrue(province.isFinishing());
        assertTrue(city.isFinishing());
        assertTrue(activity.isFinishing());
    }
}
