package com.syrozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrozo.http.bean.HonorBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved login account (ground of J02 and J04): it comes back with its fields; cleared, a visitor remains. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void savedAccountComesBackUntilCleared() {
        Account account = new Account("alice");
        account.setUid(10001);
        account.setPassWord("hash");
        account.setSessionKey("key-1");
        account.setNickname("爱丽丝");
        account.setVip(1);
        account.setNextLevelScore(200);
        HonorBean honor = new HonorBean();
        honor.position = 3;
        honor.wear = 1;
        account.setHonor(Arrays.asList(honor));
        AccountManager.getInstance().saveLoginAccount(account);

        Account saved = AccountManager.getInstance().getLoginAccount();
        assertFalse(saved.isVistor());
        assertEquals("alice", saved.getUserName());
        assertEquals(10001, saved.getUid());
        assertEquals("hash", saved.getPassWord());
        assertEquals("key-1", saved.getSessionKey());
        assertEquals("爱丽丝", saved.getNickname());
        assertEquals(1, saved.getVip());
        assertEquals(200, saved.getNextLevelScore());
        assertEquals(3, saved.getHonor().get(0).position);

        AccountManager.getInstance().clearLoginAccount();
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
    }
}
