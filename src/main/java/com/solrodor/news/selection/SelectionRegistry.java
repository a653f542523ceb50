/*
 * Maps target names to selection controllers. An unknown name gets null back, and putting a name
 * again replaces its controller.
 */
package com.solrodor.news.selection;

import java.util.HashMap;
import java.util.Map;

public class SelectionRegistry implements SelectionController.SelectionTarget {
    private Map<String, SelectionController> controllers;

    public SelectionRegistry() {
        this.controllers = new HashMap();
    }

    public SelectionController getController(String target) {
        return this.controllers.get(target);
    }

    public void putController(String target, SelectionController controller) {
        this.controllers.put(target, controller);
    }
}
