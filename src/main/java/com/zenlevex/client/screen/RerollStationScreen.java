/*
 * Client screen for a reroll station container that lists the weapon's rolled perks as clickable
 * lock rows, with a reroll button, a cost label and a before/after comparison once a reroll has
 * produced an outcome. The screen never edits the roll itself: clicks go to the server as
 * container button ids, 0 for reroll and 10 plus the perk index for a lock toggle. Each tick,
 * containerTick feeds the weapon id, current roll and the menu's reroll acknowledgment into a
 * RerollOutcomeTracker, and rebuilds the rows when the perk count, either mask or the roll
 * changes. While the tracker is pending, both the widgets and the click handlers refuse rerolls
 * and lock toggles.
 */
package com.zenlevex.client.screen;

import com.zenlevex.core.data.RolledPerk;
import com.zenlevex.core.data.WeaponRoll;
import com.zenlevex.core.registry.ModComponents;
import com.zenlevex.item.RandRollWeapons;
import com.zenlevex.menu.RerollOutcomeTracker;
import com.zenlevex.menu.RerollStationMenu;
import com.zenlevex.perk.Perk;
import com.zenlevex.perk.PerkRegistry;
import com.zenlevex.tooltip.BoundedText;
import com.zenlevex.tooltip.WeaponComparisonTooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class RerollStationScreen extends AbstractContainerScreen<RerollStationMenu> {
    private static final ResourceLocation BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("zenlevex", "textures/gui/reroll_station.png");

    /**
     * At most five rows are drawn, each starting 12 pixels below the last, so row index 4 starts
     * at y 46 + 48 = 94 and, being 11 pixels tall, ends at 105.
     */
    private static final int MAX_PERK_ROWS = 5;
    private static final int PERK_ROW_HEIGHT = 12;
    private static final int PERK_LIST_X = 8;
    private static final int PERK_LIST_Y = 46;
    private static final int PERK_LIST_WIDTH = 160;

    private Button rerollButton;
    private final List<PerkLockRow> perkRows = new ArrayList<>();
    /**
     * These start at -1 and are overwritten by rebuildPerkRows; containerTick compares the menu
     * against them to decide when the rows are stale.
     */
    private int lastPerkCount = -1;
    private int lastLockedMask = -1;
    private int lastAlwaysKeptMask = -1;
    /**
     * The roll is compared with equals so that a reroll that keeps the perk count but changes the
     * perks still rebuilds the row labels.
     */
    private WeaponRoll lastRoll = WeaponRoll.EMPTY;
    private final RerollOutcomeTracker outcomeTracker = new RerollOutcomeTracker();

    public RerollStationScreen(RerollStationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        imageHeight = 204;
        // 204 - 94 places the inventory label at y 110.
        inventoryLabelY = imageHeight - 94;
        titleLabelY = 6;
    }

    @Override
    protected void init() {
        super.init();
        // The button spans x 118 to 168, ending at the same right edge as the perk list (8 + 160).
        rerollButton = Button.builder(Component.translatable("gui.zenlevex.reroll"), b -> onReroll())
                .bounds(leftPos + 118, topPos + 18, 50, 16)
                .build();
        addRenderableWidget(rerollButton);
        // Rows use absolute positions from leftPos and topPos, which super.init computes, so they
        // must be built after it.
        rebuildPerkRows();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        int perkCount = currentPerkCount();
        int lockedMask = menu.getLockedPerkMask();
        WeaponRoll roll = RandRollWeapons.rollOf(menu.getWeaponStack());
        // Every tick the tracker receives the same three kinds of values that onReroll hands to
        // begin, so it can match them against the state captured when the reroll started.
        outcomeTracker.update(
                (UUID) menu.getWeaponStack().get((DataComponentType) ModComponents.WEAPON_ID.get()),
                roll,
                menu.getRerollAcknowledgment());
        // Rows copy their label, lock and always-kept flags at construction, so any of these four
        // changes means rebuilding them rather than updating them.
        if (perkCount != lastPerkCount
                || lockedMask != lastLockedMask
                || menu.getAlwaysKeptPerkMask() != lastAlwaysKeptMask
                || !roll.equals(lastRoll)) {
            rebuildPerkRows();
        }
    }

    private int currentPerkCount() {
        // An empty weapon slot counts as zero perks, which also makes rebuildPerkRows add no rows.
        if (!menu.hasWeapon()) return 0;
        return RandRollWeapons.rollOf(menu.getWeaponStack()).perks().size();
    }

    private void rebuildPerkRows() {
        for (PerkLockRow row : perkRows) {
            removeWidget(row);
        }
        perkRows.clear();

        // The cache is refreshed before the early return so that an empty slot does not look
        // changed on every later tick.
        lastPerkCount = currentPerkCount();
        lastLockedMask = menu.getLockedPerkMask();
        lastAlwaysKeptMask = menu.getAlwaysKeptPerkMask();
        lastRoll = RandRollWeapons.rollOf(menu.getWeaponStack());
        if (!menu.hasWeapon() || lastPerkCount <= 0) return;

        WeaponRoll roll = RandRollWeapons.rollOf(menu.getWeaponStack());
        // A roll with 7 perks yields 5 rows; perks past index 4 get no row.
        int rows = Math.min(roll.perks().size(), MAX_PERK_ROWS);
        for (int i = 0; i < rows; i++) {
            RolledPerk rp = roll.perks().get(i);
            PerkLockRow row = new PerkLockRow(
                    leftPos + PERK_LIST_X,
                    topPos + PERK_LIST_Y + (i * PERK_ROW_HEIGHT),
                    PERK_LIST_WIDTH,
                    PERK_ROW_HEIGHT - 1,
                    i,
                    perkLabel(rp),
                    menu.isPerkLocked(i),
                    menu.isPerkAlwaysKept(i));
            perkRows.add(row);
            addRenderableWidget(row);
        }
    }

    /**
     * An unregistered perk id falls back to its raw path as the name; the tier is passed as the
     * second format argument.
     */
    private static Component perkLabel(RolledPerk rp) {
        Perk perk = PerkRegistry.get(rp.perkId());
        Component name = perk != null
                ? Component.translatable("perk.zenlevex." + rp.perkId().getPath())
                : Component.literal(rp.perkId().getPath());
        return Component.translatable("gui.zenlevex.perk_row", name, rp.tier());
    }

    private void onReroll() {
        // A second click while a reroll awaits its outcome is dropped, even though render also
        // deactivates the button.
        if (outcomeTracker.pending()) return;
        ItemStack weapon = menu.getWeaponStack();
        outcomeTracker.begin(
                (UUID) weapon.get((DataComponentType) ModComponents.WEAPON_ID.get()),
                RandRollWeapons.rollOf(weapon),
                menu.getRerollAcknowledgment());
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
    }

    private void onTogglePerk(int perkIndex0Based) {
        // Toggles are blocked for always-kept perks and while pending; index 2, for example, sends
        // button id 12.
        if (outcomeTracker.pending() || menu.isPerkAlwaysKept(perkIndex0Based)) return;
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 10 + perkIndex0Based);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        Player player = minecraft.player;
        rerollButton.active = player != null && !outcomeTracker.pending() && menu.canReroll(player);
        // The first failing condition wins, in this order: pending, disabled, no weapon, invalid
        // locks, cooldown, unaffordable XP; if all pass, the keep-identity hint is shown.
        Component reason = outcomeTracker.pending()
                ? Component.translatable("gui.zenlevex.reroll_pending")
                : !menu.isRerollEnabled()
                ? Component.translatable("gui.zenlevex.reroll_disabled")
                : !menu.hasWeapon()
                ? Component.translatable("gui.zenlevex.reroll_preview_empty")
                : !menu.locksValid()
                ? Component.translatable("gui.zenlevex.reroll_invalid_locks")
                : menu.cooldownRemaining() > 0
                ? Component.translatable("gui.zenlevex.reroll_wait")
                : !canAfford()
                ? Component.translatable("gui.zenlevex.reroll_no_xp", menu.effectiveCost(player))
                : Component.translatable("gui.zenlevex.reroll_keep_identity");
        // Creative players skip the cost line, matching renderLabels, which shows them the free
        // label.
        if (menu.hasWeapon() && player != null && !player.getAbilities().instabuild) {
            reason = reason.copy().append("\n").append(Component.translatable(
                    "gui.zenlevex.reroll_cost_locked",
                    menu.effectiveCost(player),
                    menu.lockedCount()));
        }
        rerollButton.setTooltip(Tooltip.create(reason));

        // Rows accept clicks only with a weapon present, rerolls enabled and nothing pending;
        // always-kept rows are never active.
        boolean canLock = menu.hasWeapon() && menu.isRerollEnabled() && !outcomeTracker.pending();
        for (PerkLockRow row : perkRows) row.active = canLock && !row.alwaysKept;

        // Background, then slots and widgets, then the item tooltip, so the custom tooltips below
        // draw on top of everything.
        renderTransparentBackground(guiGraphics);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltip(guiGraphics, mouseX, mouseY);

        RerollOutcomeTracker.Outcome outcome = outcomeTracker.outcome();
        // The hover strip covers x 8 to 167 and y 34 to 43, the line where the changes label and
        // roll summary are drawn.
        if (outcome != null
                && mouseX >= leftPos + 8 && mouseX < leftPos + 168
                && mouseY >= topPos + 34 && mouseY < topPos + 44) {
            guiGraphics.renderComponentTooltip(font, WeaponComparisonTooltip.lines(
                    RandRollWeapons.archetypeOf(menu.getWeaponStack()),
                    outcome.before(),
                    outcome.after(),
                    Component.translatable("gui.zenlevex.reroll_changes_header"),
                    12), mouseX, mouseY);
        }

        for (PerkLockRow row : perkRows) {
            if (!row.isHoveredOrFocused()) continue;
            // The roll is read fresh because it may have changed since the rows were built; the
            // bounds check skips a row whose index no longer exists.
            List<RolledPerk> rolled = RandRollWeapons.rollOf(menu.getWeaponStack()).perks();
            if (row.perkIndex >= rolled.size()) continue;
            RolledPerk entry = rolled.get(row.perkIndex);
            Perk perk = PerkRegistry.get(entry.perkId());
            List<Component> lines = new ArrayList<>();
            if (perk != null) {
                lines.addAll(perk.tooltip(entry.tier()));
            } else {
                lines.add(perkLabel(entry));
            }
            lines.add(Component.translatable(row.alwaysKept
                    ? "gui.zenlevex.intrinsic_kept_hint"
                    : row.locked ? "gui.zenlevex.unlock_hint" : "gui.zenlevex.lock_hint"));
            guiGraphics.renderComponentTooltip(font, lines, mouseX, mouseY);
            // Only the first hovered row shows a tooltip.
            break;
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Copies the top-left 176 by 204 region of a 256 by 256 texture sheet.
        g.blit(BACKGROUND, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
        Player player = minecraft.player;
        // Without a player, the base cost levels are shown instead of the player-specific cost.
        int cost = player != null ? menu.effectiveCost(player) : menu.costLevels();
        // Red when the player cannot afford it, which includes having no player.
        int costColor = canAfford() ? 0x404040 : 0xFF5555;
        Component costLabel = player != null && player.getAbilities().instabuild
                ? Component.translatable("gui.zenlevex.reroll_free")
                : Component.translatable("gui.zenlevex.reroll_cost_compact", cost);
        // Truncated to 66 pixels from x 48, so it ends at 114, before the button at 118.
        g.drawString(font, font.plainSubstrByWidth(costLabel.getString(), 66),
                48, 20, costColor, false);
        if (!menu.hasWeapon()) {
            g.drawString(font, Component.translatable("gui.zenlevex.reroll_preview_empty"),
                    8, 48, 0x707070, false);
            return;
        }
        // Truncated to 120 pixels from x 48, ending at 168, the right edge of the perk list.
        g.drawString(font, font.plainSubstrByWidth(rollSummary().getString(), 120),
                48, 34, 0x404040, false);
        if (outcomeTracker.outcome() != null) {
            // Ellipsized to 38 pixels from x 8, ending at 46, just before the summary at x 48 on
            // the same line.
            Component label = Component.literal(BoundedText.ellipsize(
                    Component.translatable("gui.zenlevex.reroll_changes_label").getString(),
                    38,
                    font::width)).withStyle(ChatFormatting.UNDERLINE);
            g.drawString(font, label, 8, 34, 0x245381, false);
        }
    }

    private Component rollSummary() {
        ItemStack stack = menu.getWeaponStack();
        WeaponRoll roll = RandRollWeapons.rollOf(stack);
        return Component.translatable("gui.zenlevex.reroll_summary",
                Component.translatable("rarity.zenlevex." + roll.rarity().getSerializedName()),
                String.format("%.1f", roll.stats().damage()));
    }

    private boolean canAfford() {
        Player player = minecraft.player;
        if (player == null) return false;
        // Creative mode can always afford a reroll regardless of level.
        return player.getAbilities().instabuild || player.experienceLevel >= menu.effectiveCost(player);
    }

    /**
     * Each row is an immutable snapshot of one perk's lock state; changes are shown by replacing
     * rows, never by mutating them.
     */
    private final class PerkLockRow extends AbstractWidget {
        private final int perkIndex;
        private final boolean locked;
        private final boolean alwaysKept;
        private final Component rowLabel;

        PerkLockRow(int x, int y, int width, int height, int perkIndex, Component label, boolean locked, boolean alwaysKept) {
            // The widget message, used for narration, includes the always-kept suffix, while
            // rowLabel keeps the bare label because the status text is drawn separately at the
            // right edge.
            super(x, y, width, height, alwaysKept
                    ? label.copy().append(" - ").append(Component.translatable("gui.zenlevex.perk_always_kept"))
                    : label);
            this.perkIndex = perkIndex;
            this.locked = locked;
            this.alwaysKept = alwaysKept;
            this.rowLabel = label;
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            // Always-kept rows ignore clicks directly, in addition to being inactive.
            if (alwaysKept) return;
            RerollStationScreen.this.onTogglePerk(perkIndex);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x0 = getX();
            int y0 = getY();
            int x1 = x0 + width;
            int y1 = y0 + height;
            boolean hovered = isHoveredOrFocused();
            // The always-kept colors take precedence over the inactive gray, so intrinsic perks
            // keep their tint even though they are never active.
            int bg = alwaysKept
                    ? (hovered ? 0xFF4A4834 : 0xFF3D3C2E)
                    : !active
                    ? 0xFF353535
                    : locked
                    ? (hovered ? 0xFF3E627F : 0xFF304C66)
                    : (hovered ? 0xFF505761 : 0xFF3E4146);
            g.fill(x0, y0, x1, y1, bg);
            // A one-pixel dark top edge and light bottom edge give each row a bevel.
            g.fill(x0, y0, x1, y0 + 1, 0xFF2A2A2A);
            g.fill(x0, y1 - 1, x1, y1, 0xFFB0B0B0);

            String mark = alwaysKept ? "[=] " : (locked ? "[X] " : "[ ] ");
            int textColor = alwaysKept
                    ? 0xFFF4E6A0
                    : !active ? 0xFFA0A0A0 : (locked ? 0xFFEAF6FF : 0xFFF4F4F4);
            String status = alwaysKept
                    ? BoundedText.ellipsize(Component.translatable("gui.zenlevex.perk_always_kept").getString(),
                            width / 2,
                            font::width)
                    : "";
            int statusWidth = font.width(status);
            // Leaves 3 pixels of padding on each side plus, for always-kept rows, the status width
            // and a 4-pixel gap; a 40-pixel status leaves 160 - 6 - 44 = 110 for the label.
            int labelWidth = width - 6 - (alwaysKept ? statusWidth + 4 : 0);
            String label = BoundedText.ellipsize(mark + rowLabel.getString(), labelWidth, font::width);
            // Vertical offset (height - 8) / 2 is (11 - 8) / 2 = 1 for the usual row height.
            g.drawString(Minecraft.getInstance().font, label, x0 + 3, y0 + (height - 8) / 2, textColor, false);
            if (alwaysKept) {
                g.drawString(font, status, x1 - 3 - statusWidth, y0 + (height - 8) / 2, textColor, false);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {
            // Narration reads the message given to the constructor, including the always-kept
            // suffix.
            defaultButtonNarrationText(narration);
        }
    }
}
