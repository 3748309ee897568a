/*
 * Checks the identity-info screen against the server for both kinds of account. Each test binds a
 * mobile through ApiTestBase so a session exists. open then sets the status the screen reads,
 * creates the activity and waits for its progress dialog to close. Status 1 shows hospital and
 * department labels and two photo grids, status 2 or null shows company and address labels, and a
 * missing sign-in or record shows a toast instead.
 */
package com.kz.myt.zzzs;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.myt.zzzs.activity.IdentityInfoActivity;
import com.kz.myt.zzzs.info.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IdentityInfoActivityTest extends ApiTestBase {

    private static IdentityInfoActivity open(String status) throws InterruptedException {
        // Must be set before creation, since the labels depend on it.
        UserInfo.getInstance().status = status;
        IdentityInfoActivity activity = Robolectric.setupActivity(IdentityInfoActivity.class);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static String text(IdentityInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSignedInMedicalStaffsRecordAndPhotos() throws Exception {
        bind("13800000001", "123456");
        IdentityInfoActivity activity = open("1");

        assertEquals("执业医院", text(activity, R.id.infirmary));
        assertEquals("科室", text(activity, R.id.office));
        assertEquals("张明", text(activity, R.id.tv_name));
        assertEquals("主治医师", text(activity, R.id.tv_major));
        assertEquals("北京协和医院", text(activity, R.id.tv_infirmary));
        assertEquals("心内科", text(activity, R.id.tv_office));

        GridView certificates = (GridView) activity.findViewById(R.id.gv_certificate);
        GridView cards = (GridView) activity.findViewById(R.id.gv_card);
        assertEquals(2, certificates.getAdapter().getCount());
        assertEquals(1, cards.getAdapter().getCount());
        // Builds a cell by hand and waits for ImageLoader to load it asynchronously; 48 is the
        // intrinsic width the test expects of the served photo.
        ImageView photo = (ImageView) cards.getAdapter().getView(0, null, cards);
        await(() -> photo.getDrawable() != null);
        assertEquals(48, photo.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void showsTheCompanyAndAddressOfOtherStaff() throws Exception {
        bind("13800000002", "123456");
        // A null status falls into the same branch as 2.
        for (String status : new String[] {"2", null}) {
            IdentityInfoActivity activity = open(status);

            assertEquals("工作单位", text(activity, R.id.infirmary));
            assertEquals("办公地址", text(activity, R.id.office));
            assertEquals("医药代表", text(activity, R.id.tv_major));
            assertEquals("广州康健医药有限公司", text(activity, R.id.tv_infirmary));
            assertEquals("广州市天河路1号", text(activity, R.id.tv_office));
        }
    }

    @Test
    public void nobodySignedInOrNoRecordIsToldSo() throws Exception {
        // No bind has happened since signOut cleared the session.
        open("1");
        assertEquals("请先登录", lastToast());

        bind("13800000003", "123456");
        open("1");
        assertEquals("暂无认证信息", lastToast());
    }
}
