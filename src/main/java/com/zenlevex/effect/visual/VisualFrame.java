/*
 * Per-tick snapshot of one cue. `progress` maps age onto 0..1 over the lifetime; for example, age
 * 3 with lifetime 7 gives 0.5.
 */
package com.zenlevex.effect.visual;

import com.zenlevex.effect.FeedbackStyle;

import net.minecraft.world.phys.Vec3;

public record VisualFrame(FeedbackStyle style,int tier,int age,int lifetime,long seed,
        Vec3 origin,Vec3 destination,float radius,float width,float height){
    public double progress(){return lifetime<=1?1:Math.clamp(age/(double)(lifetime-1),0.0,1.0);}
    public Vec3 feet(){return origin.add(0,-0.5*height,0);}
    public double scale(){return 0.85+0.15*tier;}
    public int color(){return style.color();}
}
