// Stand-in for the host: Minecraft's AttributeMap.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** The attributes an entity has; attributes it lacks answer null from getInstance. */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute);
    }

    /** Adds the attribute with the given base value, or resets the base of an existing one. */
    public AttributeInstance define(Holder<Attribute> attribute, double baseValue) {
        AttributeInstance instance = instances.computeIfAbsent(attribute,
                key -> new AttributeInstance(key, baseValue));
        instance.setBaseValue(baseValue);
        return instance;
    }

    public AttributeInstance define(Holder<Attribute> attribute) {
        return define(attribute, attribute.value().getDefaultValue());
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        }
        return instance.getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        }
        return instance.getBaseValue();
    }

    public Collection<AttributeInstance> getInstances() {
        return instances.values();
    }
}
