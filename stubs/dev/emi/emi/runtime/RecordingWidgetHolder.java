// Stand-in for the host: EMI's widget holder.
package dev.emi.emi.runtime;

import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

/** Keeps the widgets a recipe adds, in order. */
public class RecordingWidgetHolder implements WidgetHolder {
    private final int width;
    private final int height;
    private final List<Widget> widgets = new ArrayList<>();

    public RecordingWidgetHolder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public <T extends Widget> T add(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<Widget> getWidgets() {
        return List.copyOf(widgets);
    }
}
