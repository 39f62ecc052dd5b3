package com.a3733.plugin.cloud.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SelectManagerTest {

    final List<String> heard = new ArrayList<>();

    SelectManager<String> manager(SelectManager.Mode mode) {
        SelectManager<String> manager = new SelectManager<>();
        manager.setMode(mode);
        manager.setCallback(new SelectManager.SelectCallback<String>() {
            @Override
            public void onNormal(int index, String item) {
                heard.add("normal " + index);
            }

            @Override
            public void onSelected(int index, String item) {
                heard.add("selected " + index);
            }
        });
        manager.setItems(Arrays.asList("a", "b", "c"));
        return manager;
    }

    @Test
    public void singleMovesTheSelectionAndASecondTapClearsIt() {
        SelectManager<String> manager = manager(SelectManager.Mode.SINGLE);
        assertNull(manager.getSelectedItem());
        manager.select("b", true);
        manager.select("c", true);
        assertEquals(Arrays.asList("selected 1", "normal 1", "selected 2"), heard);
        manager.select("c", true);
        assertNull(manager.getSelectedItem());
    }

    @Test
    public void mustOneSelectedNeverLeavesNoneSelected() {
        SelectManager<String> manager = manager(SelectManager.Mode.SINGLE_MUST_ONE_SELECTED);
        assertEquals("a", manager.getSelectedItem());
        manager.select("a", true);
        assertEquals("a", manager.getSelectedItem());
        manager.select("c", true);
        manager.removeAt(2, true);
        assertEquals("a", manager.getSelectedItem());
        manager.removeAt(0, false);
        assertEquals("b", manager.getSelectedItem());
        assertEquals(Arrays.asList("selected 0", "normal 0", "selected 2", "normal 2", "selected 0"), heard);
    }
}
