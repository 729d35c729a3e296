// Stand-in for the host: Minecraft's MobEffect.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Unlike Minecraft, this stub has no instant-effect hooks and no callbacks for a hurt or removed
 * bearer.
 */
public class MobEffect {
    private record ModifierTemplate(Holder<Attribute> attribute, ResourceLocation id, double amount,
            AttributeModifier.Operation operation) {
    }

    private final MobEffectCategory category;
    private final int color;
    private final List<ModifierTemplate> modifiers = new ArrayList<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        // An unregistered effect gives effect.unregistered here, where Minecraft gives
        // effect.unregistered_sadface; Minecraft also turns each slash in the path into a dot,
        // which this stub leaves as is.
        return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDisplayName() {
        return Component.translatable(getDescriptionId());
    }

    /** Returns false to have the effect removed. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return true;
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    /** Called once when the effect is newly added or raised. */
    public void onEffectStarted(LivingEntity entity, int amplifier) {
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount,
            AttributeModifier.Operation operation) {
        modifiers.add(new ModifierTemplate(attribute, id, amount, operation));
        return this;
    }

    /** Each modifier scales with the level: amount times (amplifier + 1). */
    public void addAttributeModifiers(AttributeMap attributes, int amplifier) {
        for (ModifierTemplate template : modifiers) {
            AttributeInstance instance = attributes.getInstance(template.attribute());
            if (instance != null) {
                instance.removeModifier(template.id());
                instance.addPermanentModifier(new AttributeModifier(template.id(),
                        template.amount() * (amplifier + 1), template.operation()));
            }
        }
    }

    public void removeAttributeModifiers(AttributeMap attributes) {
        for (ModifierTemplate template : modifiers) {
            AttributeInstance instance = attributes.getInstance(template.attribute());
            if (instance != null) {
                instance.removeModifier(template.id());
            }
        }
    }
}
