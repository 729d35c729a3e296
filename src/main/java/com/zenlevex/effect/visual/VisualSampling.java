package com.zenlevex.effect.visual;

/** Picks evenly spaced indices out of at most 64 sources, limited by budget and density and rotated by phase. */
public final class VisualSampling {
    private VisualSampling(){}

    public static int[] indices(int count,int budget,double density,long phase){
        int safeSource=Math.clamp(count,0,64);
        if(safeSource==0||budget<=0||!Double.isFinite(density)||density<=0)return new int[0];
        // Takes ceil(count × density) indices, at least 1 and at most the budget. For example, 10
        // sources at density 0.25 with budget 8 give 3.
        int wanted=Math.min(Math.min(safeSource,budget),Math.max(1,(int)Math.ceil(safeSource*Math.min(1,density))));
        int[] result=new int[wanted];
        // floorMod keeps negative phases inside the range, and the offset is always below 1.
        double offset=Math.floorMod(phase,safeSource)/(double)safeSource;
        // Gives evenly spaced, ascending indices; with 10 sources, 3 wanted and phase 0, the
        // result is 0, 3, 6.
        for(int i=0;i<wanted;i++)result[i]=Math.min(safeSource-1,(int)(((i+offset)*safeSource)/wanted));
        return result;
    }
}
