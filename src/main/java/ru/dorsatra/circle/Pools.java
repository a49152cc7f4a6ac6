/*
 * Holds shared libGDX pools, so projectiles and coins are reused rather than allocated anew each
 * time.
 */
package ru.dorsatra.circle;

import com.badlogic.gdx.utils.Pool;

/** Пулы часто создаваемых объектов. */
public class Pools {

    public static final Pool<Projectile> projectiles = com.badlogic.gdx.utils.Pools.get(Projectile.class);
    public static final Pool<Coin> coins = com.badlogic.gdx.utils.Pools.get(Coin.class);

    private Pools() {
    }
}
