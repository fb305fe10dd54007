/*
 * Checks KhCllxDao against Robolectric's application context. A first replaceAll stores two types,
 * and one of them is found by id. A second replaceAll stores one type, after which that type is
 * found while both a replaced id and an id never stored come back null.
 */
package com.ixlevel.work.khda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixlevel.testing.AppTest;
import com.ixlevel.work.khda.db.KhCllxDao;
import com.ixlevel.work.khda.domain.KhCllxVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KhCllxDaoTest extends AppTest {

    /**
     * Sets only the id and the name, since findById is called by id and its result is checked by
     * name.
     */
    private static KhCllxVo type(String id, String name) {
        KhCllxVo vo = new KhCllxVo();
        vo.setCllxId(id);
        vo.setCllxName(name);
        return vo;
    }

    @Test
    public void replaceAllKeepsOnlyTheNewTypesAndUnknownIdFindsNothing() {
        KhCllxDao dao = new KhCllxDao(RuntimeEnvironment.getApplication());
        dao.replaceAll(Arrays.asList(type("1", "货架陈列"), type("2", "地堆陈列")));
        assertEquals("地堆陈列", dao.findById("2").getCllxName());

        dao.replaceAll(Collections.singletonList(type("3", "端架陈列")));
        assertEquals("端架陈列", dao.findById("3").getCllxName());
        // Id 1 came from the first batch, so its absence shows replaceAll drops earlier rows
        // rather than adding to them.
        assertNull(dao.findById("1"));
        assertNull(dao.findById("99"));
    }
}
