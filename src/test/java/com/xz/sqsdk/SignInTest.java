package com.xz.sqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.ui.view.FloatMenuManager;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    @Test
    public void firstBridgeLoginRegistersTheProposedAccountAndAnswersTheCode() {
        String username = registerThroughPage();
        assertTrue(username.startsWith("sq"));
        assertEquals("javascript:loginRespond('1','','" + SQGameSDK.getInstance().userBean.code + "')", lastUrl());
        assertTrue(served("api.dev-portal.example user/reg").endsWith("sign=ok"));
    }
}
