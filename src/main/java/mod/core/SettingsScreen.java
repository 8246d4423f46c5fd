package mod.core;

import client.BooleanSetting;
import client.Screen;

import java.util.ArrayList;
import java.util.List;

/**
 * The click GUI that client/ClickGui opens: a column for each module category, listing its modules.
 * A left click on a module toggles it; a right click shows or hides its settings below it. A left
 * click on a setting switches it on or off, takes the next mode, or adds its increment (past the
 * maximum it starts again at the minimum); a right click on a number takes the increment off.
 */
public final class SettingsScreen extends Screen {

    private static final int COLUMN_WIDTH = 110;
    private static final int ROW_HEIGHT = 12;

    /** The module whose settings are shown, or null. */
    private Module expanded;

    /** One line of the GUI: a category title, a module or one of the expanded module's settings. */
    private static final class Row {
        final int x;
        final int y;
        final String text;
        final Module module;
        final Setting setting;
        final int color;

        Row(int x, int y, String text, Module module, Setting setting, int color) {
            this.x = x;
            this.y = y;
            this.text = text;
            this.module = module;
            this.setting = setting;
            this.color = color;
        }
    }

    private List<Row> rows() {
        List<Row> rows = new ArrayList<>();
        int x = 10;
        for (Module.Category category : Module.Category.values()) {
            int y = 10;
            boolean any = false;
            for (Module module : ModuleManager.getInstance()) {
                if (module.getCategory() != category) {
                    continue;
                }
                if (!any) {
                    rows.add(new Row(x, y, category.name(), null, null, 0xFFFFFF));
                    y += ROW_HEIGHT;
                    any = true;
                }
                rows.add(new Row(x, y, String.valueOf(module.getName()), module, null,
                        module.isEnabled() ? 0x55FF55 : 0xAAAAAA));
                y += ROW_HEIGHT;
                if (module == expanded) {
                    for (Setting setting : module.getSettings()) {
                        rows.add(new Row(x + 6, y, setting.getName() + ": " + valueOf(setting), module, setting, 0xCCCCCC));
                        y += ROW_HEIGHT;
                    }
                }
            }
            if (any) {
                x += COLUMN_WIDTH + 10;
            }
        }
        return rows;
    }

    private static String valueOf(Setting setting) {
        if (setting instanceof BooleanSetting) {
            return String.valueOf(((BooleanSetting) setting).getValue());
        }
        if (setting instanceof ModeSetting) {
            return ((ModeSetting) setting).getMode();
        }
        if (setting instanceof NumberSetting) {
            return String.valueOf(((NumberSetting) setting).getValue());
        }
        return "";
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        drawDefaultBackground();
        for (Row row : rows()) {
            drawRect(row.x, row.y, row.x + COLUMN_WIDTH, row.y + ROW_HEIGHT, 0x90000000);
            drawString(row.text, row.x + 2, row.y + 2, row.color);
        }
        super.render(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void mouseClicked(int mouseX, int mouseY, int mouseButton) {
        for (Row row : rows()) {
            if (mouseX < row.x || mouseX >= row.x + COLUMN_WIDTH || mouseY < row.y || mouseY >= row.y + ROW_HEIGHT
                    || row.module == null) {
                continue;
            }
            if (row.setting != null) {
                change(row.setting, mouseButton);
            } else if (mouseButton == 0) {
                row.module.toggle();
            } else if (mouseButton == 1) {
                expanded = expanded == row.module ? null : row.module;
            }
            return;
        }
    }

    private static void change(Setting setting, int mouseButton) {
        if (setting instanceof BooleanSetting && mouseButton == 0) {
            ((BooleanSetting) setting).toggle();
        } else if (setting instanceof ModeSetting && mouseButton == 0) {
            ((ModeSetting) setting).cycle();
        } else if (setting instanceof NumberSetting) {
            NumberSetting number = (NumberSetting) setting;
            if (mouseButton == 1) {
                number.setValue(number.getValue() - number.getIncrement());
            } else if (number.getValue() >= number.getMax()) {
                number.setValue(number.getMin());
            } else {
                number.setValue(number.getValue() + number.getIncrement());
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
