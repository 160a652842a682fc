/*
 * Checks the data-binding mapper's answers for an app whose layouts have no bindings: every lookup
 * by layout id, view array or tag gives null or 0, and the only binding-resource name is "_all"
 * for id 0. The mapper also chains to exactly two dependency mappers in a fixed order.
 */
package com.obvetro.atsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.databinding.DataBinderMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    private final DataBinderMapperImpl mapper = new DataBinderMapperImpl();

    @Test
    public void lookupsAnswerForTheAppsNoBindingLayouts() {
        View view = new View(RuntimeEnvironment.getApplication());
        assertNull(mapper.getDataBinder(null, view, R.layout.activity_main));
        assertNull(mapper.getDataBinder(null, new View[0], R.layout.activity_main));
        // The cast picks the View[] overload, so this line passes null to the array overload and
        // not to the single-view one.
        assertNull(mapper.getDataBinder(null, (View[]) null, R.layout.activity_main));
        assertEquals(0, mapper.getLayoutId(null));
        // A tag in the "layout/<name>_0" form still maps to 0, the same as a null tag.
        assertEquals(0, mapper.getLayoutId("layout/activity_main_0"));
        assertEquals("_all", mapper.convertBrIdToString(0));
        assertNull(mapper.convertBrIdToString(1));
    }

    @Test
    public void dependenciesAreTheAdaptersAndTheSdkLibrary() {
        List<DataBinderMapper> dependencies = mapper.collectDependencies();
        // Order is part of the contract: index 0 is the base-adapters mapper and index 1 is the
        // library mapper.
        assertEquals(2, dependencies.size());
        assertTrue(dependencies.get(0) instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
        assertTrue(dependencies.get(1) instanceof com.xiaozhou.gremorelib.DataBinderMapperImpl);
    }
}
