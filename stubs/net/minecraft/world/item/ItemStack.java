// Stand-in for the host: Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.UnaryOperator;

import com.mojang.serialization.DataResult;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A count of one item plus its data components. A new stack starts with a copy of the item's
 * default components; set/remove change only this stack.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = this.item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(this.item.components());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    // ---- item and count ----

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    public boolean is(Holder<Item> holder) {
        return getItem() == holder.value();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    // ---- data components ----

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        if (value == null) {
            return (T) components.remove(type);
        }
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        T value = getOrDefault(type, fallback);
        return set(type, updater.apply(value));
    }

    public <T, U> T update(DataComponentType<T> type, T fallback, U argument, BiFunction<T, U, T> updater) {
        T value = getOrDefault(type, fallback);
        return set(type, updater.apply(value, argument));
    }

    // ---- durability ----

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    /**
     * Wears the stack by the amount (each point may be saved by Unbreaking); breaks it when the
     * damage reaches the maximum. Players with instant build take no wear.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Wear here applies on client and server alike; Minecraft's version does nothing on the
        // client side.
        if (!isDamageableItem() || amount <= 0) {
            return;
        }
        if (entity instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        int unbreaking = EnchantmentHelper.getLevelByKey(this, Enchantments.UNBREAKING);
        int applied = 0;
        for (int i = 0; i < amount; i++) {
            if (unbreaking <= 0 || entity.getRandom().nextInt(unbreaking + 1) == 0) {
                applied++;
            }
        }
        if (applied == 0) {
            return;
        }
        int damage = getDamageValue() + applied;
        setDamageValue(damage);
        // On breaking, Minecraft also runs the entity's broken-item handling, with its break sound
        // and particles; this stub only shrinks the stack and resets its damage.
        if (damage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
        }
    }

    // ---- enchantments ----

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public boolean isEnchanted() {
        return !getEnchantments().isEmpty();
    }

    public boolean isEnchantable() {
        return getItem().isEnchantable(this) && !isEnchanted();
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(getEnchantments());
        mutable.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
    }

    public boolean supportsEnchantment(Holder<Enchantment> enchantment) {
        return getItem().supportsEnchantment(this, enchantment);
    }

    public boolean isPrimaryItemFor(Holder<Enchantment> enchantment) {
        return getItem().isPrimaryItemFor(this, enchantment);
    }

    // ---- mining ----

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(this, state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    // ---- attribute modifiers ----

    public ItemAttributeModifiers getAttributeModifiers() {
        return getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
    }

    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        getAttributeModifiers().forEach(slot, action);
    }

    // ---- names and tooltips ----

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    public String getDescriptionId() {
        return getItem().getDescriptionId(this);
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // The lines built here are the name, the item's own text, enchantments and, in advanced
        // mode, durability and id; Minecraft's tooltip also lists lore, attribute modifiers and
        // the unbreakable line.
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        ItemEnchantments stored = get(DataComponents.STORED_ENCHANTMENTS);
        if (stored != null) {
            stored.addToTooltip(lines);
        }
        getEnchantments().addToTooltip(lines);
        if (flag.isAdvanced()) {
            if (isDamaged()) {
                // This durability line is fixed English text here; Minecraft builds it from a
                // translatable key.
                lines.add(Component.literal("Durability: " + (getMaxDamage() - getDamageValue()) + " / " + getMaxDamage()));
            }
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
            lines.add(Component.literal(String.valueOf(id)));
        }
        // NeoForge lets listeners add their lines last.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    // ---- use ----

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    // ---- saving ----

    /**
     * Writes id, count and the components that differ from the item's defaults (a removed
     * default is written as "!id"). Components without a codec are not saved.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Tag save(CompoundTag into) {
        // An empty stack is written with air's id and count 0; Minecraft refuses to save an empty
        // stack and throws.
        into.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(getItem())));
        into.putInt("count", getCount());
        CompoundTag patch = new CompoundTag();
        Map<DataComponentType<?>, Object> defaults = getItem().components();
        for (Map.Entry<DataComponentType<?>, Object> entry : components.entrySet()) {
            DataComponentType type = entry.getKey();
            if (type.codec() != null && !Objects.equals(defaults.get(type), entry.getValue())) {
                DataResult<Tag> encoded = type.codec().encodeStart(NbtOps.INSTANCE, entry.getValue());
                encoded.result().ifPresent(tag -> patch.put(componentId(type), tag));
            }
        }
        for (DataComponentType<?> type : defaults.keySet()) {
            if (!components.containsKey(type)) {
                patch.put("!" + componentId(type), new CompoundTag());
            }
        }
        if (!patch.isEmpty()) {
            into.put("components", patch);
        }
        return into;
    }

    /** Reads a stack written by save; an unknown item or a bad tag gives EMPTY. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ItemStack parseOptional(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        // A missing count reads as 0 and gives EMPTY here; Minecraft's codec defaults a missing
        // count to 1 and rejects counts above 99, which this stub accepts.
        if (item == null || item == Items.AIR || tag.getInt("count") <= 0) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, tag.getInt("count"));
        CompoundTag patch = tag.getCompound("components");
        for (String key : patch.getAllKeys()) {
            boolean removed = key.startsWith("!");
            ResourceLocation typeId = ResourceLocation.tryParse(removed ? key.substring(1) : key);
            DataComponentType type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
            // An unknown or unparsable component is skipped and the rest of the stack is kept,
            // whereas Minecraft's codec rejects the whole stack.
            if (type == null) {
                continue;
            }
            if (removed) {
                stack.remove(type);
            } else if (type.codec() != null) {
                type.codec().parse(NbtOps.INSTANCE, patch.get(key)).result().ifPresent(value -> stack.set(type, value));
            }
        }
        return stack;
    }

    private static String componentId(DataComponentType<?> type) {
        return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
    }

    // ---- comparison ----

    public static boolean matches(ItemStack first, ItemStack second) {
        if (first == second) {
            return true;
        }
        return first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        if (!isSameItem(first, second)) {
            return false;
        }
        if (first.isEmpty() && second.isEmpty()) {
            return true;
        }
        return Objects.equals(first.components, second.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
