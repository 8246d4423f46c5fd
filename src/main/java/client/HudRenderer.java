package client;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.GlState;
import game.Blocks;
import game.ItemStack;
import game.Item;
import __.MathUtil;

/**
 * Draws the in-game HUD once per frame. Layers are painted in order, so each one covers those
 * drawn before it, and GL state set by one step carries into the next.
 */
public final class HudRenderer extends GuiElement {
    private transient String displayedTitle;
    // Key for the encrypted string constants of this class
    private static transient long seed = Bootstrap2.combine(0xab9827520ab0ae24L ^ 0xa6ad63e2ad3f20acL,
            0x5808ed23b5889ce4L ^ 0x78b435b3f6d0eb1dL, MethodHandles.lookup().lookupClass())
            .update(0x3e5e6fd6bea27c4dL ^ 0x3e5e39e1422eb9f0L);
    private transient ItemStack highlightedStack;
    private transient String displayedSubtitle;
    private transient String recordText = "";
    private transient ChatOverlay chatOverlay;
    private static transient Resource sharedResource;
    private transient SpectatorOverlay spectatorOverlay;
    private transient PlayerListOverlay playerListOverlay;
    private transient DebugOverlay debugOverlay;
    public static transient boolean aborted;
    private transient int titlesTimer;
    private transient int updateCounter;
    private transient int overlayTicks;
    private transient int titleDisplayTime;
    private transient int recordTicks;
    private transient int titleFadeIn;
    private transient boolean recordIsPlaying;
    private transient int titleFadeOut;
    private transient GameClient context;

    public strictfp void render(final float tickDelta) {
        // Per-frame key mixed into every profiler section name below. Each constant pair is
        // matched to seed, so changing seed means changing them all.
        long k0 = seed ^ (0xa5e6545f093a7a68L ^ 0xa5e60303c8d700e7L);
        final ScaledResolution screen = new ScaledResolution(context);
        final int scaledWidth = screen.getScaledWidth();
        final int scaledHeight = screen.getScaledHeight();

        try {
            // Switches to scaled-screen coordinates; every later x/y in this method is in scaled
            // units.
            context.gameRenderer.setupOverlay((double) scaledWidth, (double) scaledHeight);
            GlState.enableBlend();
            if (RenderConfig.isVignetteEnabled()) {
                renderVignette(context.player.getBrightness(tickDelta), screen);
                if (aborted) {
                    throw null;
                }
            } else {
                GlState.enableDepth();
                // Standard alpha blending: src*alpha + dst*(1-alpha), and source alpha replaces
                // destination alpha.
                GlState.tryBlendFuncSeparate(770, 771, 1, 0);
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        // Index 3 is read as the head slot; the pumpkin overlay only appears when the pumpkin is
        // worn there.
        ItemStack headStack = context.player.inventory.getArmorStack(3);
        try {
            // Only first-person view (0) draws the overlay; null means nothing is worn.
            if (context.settings.thirdPersonView == 0 && headStack != null) {
                if (aborted) {
                    throw null;
                }
                if (headStack.getItem() == Item.fromBlock(Blocks.PUMPKIN)) {
                    if (aborted) {
                        throw null;
                    }
                    renderPumpkinOverlay(screen);
                    if (aborted) {
                        throw null;
                    }
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        if (!context.player.hasEffect(StatusEffects.NAUSEA)) {
            // Interpolated between ticks, e.g. prev 0.2, current 0.4, tickDelta 0.5 gives 0.3.
            // Skipped entirely while nausea is active.
            float portalTime = context.player.prevTimeInPortal
                    + (context.player.timeInPortal - context.player.prevTimeInPortal) * tickDelta;
            try {
                if (portalTime > 0.0F) {
                    renderPortal(portalTime, screen);
                    if (aborted) {
                        throw null;
                    }
                }
            } catch (FlowException e) {
                throw wrapException(e);
            }
        }

        try {
            if (context.interactionManager.isSpectator()) {
                spectatorOverlay.renderHotbar(screen, tickDelta);
                if (aborted) {
                    throw null;
                }
            } else {
                renderHotbar(screen, tickDelta);
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        try {
            GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
            context.getTextureManager().bindTexture(icons);
            GlState.enableBlend();
            // Only in first person. 16x16 icon placed at centre minus 7, e.g. width 320 puts it at
            // x 153.
            if (showCrosshair() && context.settings.thirdPersonView < 1) {
                if (aborted) {
                    throw null;
                }
                // ONE_MINUS_DST_COLOR / ONE_MINUS_SRC_COLOR inverts whatever lies behind, so the
                // crosshair shows on any background.
                GlState.tryBlendFuncSeparate(775, 769, 1, 0);
                GlState.enableAlpha();
                drawTexturedModalRect(scaledWidth / 2 - 7, scaledHeight / 2 - 7, 0, 0, 16, 16);
                if (aborted) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        try {
            // Restores normal alpha blending after the inverting crosshair blend.
            GlState.tryBlendFuncSeparate(770, 771, 1, 0);
            context.profiler.startSection(decryptFirst(30251, 0x5d3da36e1247ad8dL ^ 0x50612f2fec391051L ^ k0));
            renderBossHealth();
            context.profiler.endSection();
            if (context.interactionManager.shouldDrawHud()) {
                renderPlayerStats(screen);
                if (aborted) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        GlState.disableBlend();
        if (context.player.getSleepTimer() > 0) {
            context.profiler.startSection(decryptSecond(8196, 0x31dd3ce3496dc628L ^ 0x6c10e624adae2dccL ^ k0));
            GlState.disableDepth();
            GlState.disableAlpha();
            int sleepTimer = context.player.getSleepTimer();
            // Fades in over 100 ticks, then out over 10. Timer 50 gives 0.5 (alpha 110), 100 gives
            // 1.0 (alpha 220), 105 gives 0.5.
            float fade = sleepTimer / 100.0F;
            if (fade > 1.0F) {
                fade = 1.0F - (sleepTimer - 100) / 10.0F;
            }
            // Top byte is alpha and the constant supplies the RGB.
            drawRect(0.0, 0.0, scaledWidth, scaledHeight, (int) (220.0F * fade) << 24 | 1052704);
            GlState.enableAlpha();
            GlState.enableDepth();
            context.profiler.endSection();
        }

        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        // Left edge for the jump and experience bars, 91 left of centre, e.g. width 320 gives 69.
        int barX = scaledWidth / 2 - 91;
        try {
            if (context.player.isRidingHorse()) {
                renderJumpBar(screen, barX);
                if (aborted) {
                    throw null;
                }
            } else if (context.interactionManager.isSurvivalOrAdventure()) {
                renderExperienceBar(screen, barX);
                if (aborted) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        try {
            if (context.settings.heldItemTooltips && !context.interactionManager.isSpectator()) {
                if (aborted) {
                    throw null;
                }
                renderSelectedItem(screen);
                if (aborted) {
                    throw null;
                }
            } else if (context.player.isSpectator()) {
                spectatorOverlay.renderSelectedItem(screen);
                if (aborted) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        try {
            if (context.isDemo()) {
                renderDemoOverlay(screen);
                if (aborted) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        try {
            RenderHooks.overlay.onRender();
            if (context.settings.showDebugInfo) {
                debugOverlay.render(screen);
                if (aborted) {
                    throw null;
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }

        if (recordTicks > 0) {
            context.profiler.startSection(decryptThird(22913, 0xa7f3785132862f71L ^ 0xf54cad27c0323d02L ^ k0));
            float remaining = recordTicks - tickDelta;
            // Fades over the last 20 ticks, e.g. 10 remaining gives alpha 127, capped at 255.
            int alpha = (int) (remaining * 255.0F / 20.0F);
            if (alpha > 255) {
                alpha = 255;
            }
            // Text at alpha 8 or below is skipped rather than drawn near-invisible.
            if (alpha > 8) {
                GlState.pushMatrix();
                GlState.translate(scaledWidth / 2, scaledHeight - 68, 0.0F);
                GlState.enableBlend();
                GlState.tryBlendFuncSeparate(770, 771, 1, 0);
                int color = 16777215;
                if (recordIsPlaying) {
                    // Hue shifts as time runs down. Masking to 24 bits leaves the top byte free
                    // for the alpha added below.
                    color = MathUtil.hsvToRgb(remaining / 50.0F, 0.7F, 0.6F) & 16777215;
                }
                getFontRenderer().drawString(recordText, -getFontRenderer().getStringWidth(recordText) / 2, -4,
                        color + (alpha << 24 & -16777216));
                GlState.disableBlend();
                GlState.popMatrix();
            }
            context.profiler.endSection();
        }

        if (titlesTimer > 0) {
            context.profiler.startSection(decryptFourth(25589, 0x92480db348f1e806L ^ 0xf286943574b2c01aL ^ k0));
            float remaining = titlesTimer - tickDelta;
            int opacity = 255;
            // Three phases: fade-in while above fadeOut+display, full 255 in between, fade-out
            // once at or below fadeOut. With 10/70/20 (total 100), remaining 95 gives 127, and
            // remaining 10 in fade-out also gives 127.
            if (titlesTimer > titleFadeOut + titleDisplayTime) {
                opacity = (int) ((titleFadeIn + titleDisplayTime + titleFadeOut - remaining) * 255.0F / titleFadeIn);
            }
            if (titlesTimer <= titleFadeOut) {
                opacity = (int) (remaining * 255.0F / titleFadeOut);
            }
            // Float division, so a zero fade length throws nothing; an infinite result clamps to
            // 255.
            int alpha = MathUtil.clamp(opacity, 0, 255);
            if (alpha > 8) {
                GlState.pushMatrix();
                GlState.translate(scaledWidth / 2, scaledHeight / 2, 0.0F);
                GlState.enableBlend();
                GlState.tryBlendFuncSeparate(770, 771, 1, 0);
                GlState.pushMatrix();
                // Title drawn at 4x scale, subtitle at 2x. Both are centred by shifting left half
                // their width in the scaled space.
                GlState.scale(4.0F, 4.0F, 4.0F);
                int alphaBits = alpha << 24 & -16777216;
                getFontRenderer().drawString(displayedTitle, -getFontRenderer().getStringWidth(displayedTitle) / 2,
                        -10.0F, 16777215 | alphaBits, true);
                GlState.popMatrix();
                GlState.pushMatrix();
                GlState.scale(2.0F, 2.0F, 2.0F);
                getFontRenderer().drawString(displayedSubtitle,
                        -getFontRenderer().getStringWidth(displayedSubtitle) / 2, 5.0F, 16777215 | alphaBits, true);
                GlState.popMatrix();
                GlState.disableBlend();
                GlState.popMatrix();
            }
            context.profiler.endSection();
        }

        Scoreboard scoreboard = context.world.getScoreboard();
        ScoreObjective teamObjective = null;
        Team team = scoreboard.getPlayersTeam(context.player.getName());
        if (team != null) {
            int colorIndex = team.getColor().getColorIndex();
            if (colorIndex >= 0) {
                // Team-specific sidebar slots follow the three fixed display slots
                teamObjective = scoreboard.getObjectiveInDisplaySlot(3 + colorIndex);
            }
        }
        ScoreObjective sidebarObjective;
        try {
            if (teamObjective != null) {
                sidebarObjective = teamObjective;
                if (aborted) {
                    throw null;
                }
            } else {
                // Falls back to the general sidebar slot when the player's team has no slot of its
                // own.
                sidebarObjective = scoreboard.getObjectiveInDisplaySlot(1);
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }
        if (sidebarObjective != null) {
            int offset = screen.getScaledHeight() / 3;
            // Not wrapped in push/pop, so the second translate must exactly undo this one.
            GlState.translate(0.0F, offset, 0.0F);
            renderScoreboard(sidebarObjective, screen);
            GlState.translate(0.0F, -offset, 0.0F);
        }

        GlState.enableBlend();
        GlState.tryBlendFuncSeparate(770, 771, 1, 0);
        GlState.disableAlpha();
        GlState.pushMatrix();
        // Chat is anchored 48 scaled units above the bottom edge.
        GlState.translate(0.0F, scaledHeight - 48, 0.0F);
        context.profiler.startSection(decryptFifth(13428, 0xaf3ff04522df4e18L ^ 0xead1d554f3a13186L ^ k0));
        chatOverlay.render(updateCounter);
        context.profiler.endSection();
        GlState.popMatrix();

        ScoreObjective listObjective = scoreboard.getObjectiveInDisplaySlot(0);
        boolean showPlayerList = false;
        try {
            // The list shows only while its key is held, and then only on a remote server, with
            // more than one player, or when a list objective exists.
            if (context.settings.playerListKey.isKeyDown()) {
                if (!context.isIntegratedServerRunning()) {
                    showPlayerList = true;
                } else {
                    if (aborted) {
                        throw null;
                    }
                    if (context.player.connection.getPlayerInfoMap().size() > 1) {
                        showPlayerList = true;
                    } else {
                        if (aborted) {
                            throw null;
                        }
                        if (listObjective != null) {
                            showPlayerList = true;
                        } else if (aborted) {
                            throw null;
                        }
                    }
                }
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }
        if (showPlayerList) {
            // Visibility is set on both branches so the overlay always reflects the current frame.
            playerListOverlay.setVisible(true);
            playerListOverlay.render(scaledWidth, scoreboard, listObjective);
        } else {
            playerListOverlay.setVisible(false);
            if (aborted) {
                throw null;
            }
        }

        // Leaves colour, lighting and alpha test in a known state for rendering after the HUD.
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        GlState.disableLighting();
        GlState.enableAlpha();
    }
}
