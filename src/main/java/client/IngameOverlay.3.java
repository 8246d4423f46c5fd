package client;

import common.Bootstrap2;
import common.FlowException;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Draws HUD layers over the game view: the boss bar, a full-screen border tint, the scoreboard
 * sidebar and the hotbar. Drawing methods return early when their input is absent.
 */
public final class IngameOverlay extends GuiElement {

    public transient float headerSigma;

    private static transient long classKey = Bootstrap2.combine(0xab9827520ab0ae24L ^ 0xa6ad63e2ad3f20acL,
            0x5808ed23b5889ce4L ^ 0x78b435b3f6d0eb1dL, MethodHandles.lookup().lookupClass())
            .update(0x3e5e6fd6bea27c4dL ^ 0x3e5e39e1422eb9f0L);

    private transient String remoteHeader = "";

    private transient long startChatTime;

    private transient Portrait portrait;

    private static transient TextureLocation headerPromptTexture;

    private static transient TextureLocation headerBackgroundTexture;

    private transient HeaderPanel headerHeight;

    /**
     * When set, the guarded code paths throw instead of drawing.
     */
    public static transient boolean opaqueFlag;

    private transient int borderXStart;
    private transient int borderXEnd;
    private transient int borderZ;
    private transient GameClient speechBubbleE;

    /**
     * Draws nothing when there is no boss name or the timer has run out. Otherwise it draws the
     * background, then the filled part, then the name centred above the bar. It ends with white
     * colour and iconsTexture bound, so later HUD drawing is not tinted and uses the icon sheet.
     */
    private strictfp void drawBossBar() {
        long key = classKey ^ (0xd88a65713e33d3afL ^ 0xd88a62eb8b40c040L);
        try {
            if (BossStatus.bossName == null || BossStatus.statusBarTime <= 0) {
                return;
            }
        } catch (FlowException e) {
            throw rethrow(e);
        }
        if (opaqueFlag) {
            throw null;
        }
        // Every call uses up one tick of statusBarTime, so the bar disappears unless something
        // keeps refreshing the timer.
        BossStatus.statusBarTime -= (int) ((long) 387956027 ^ 387956026);
        FontRenderer fontRenderer = speechBubbleE.fontRenderer;
        int screenWidth = new ScaledResolution(speechBubbleE).getScaledWidth();
        int barWidth = (int) ((long) 1348823533 ^ 1348823387);
        int barX = screenWidth / (int) ((long) -770132766 ^ -770132768) - barWidth / (int) ((long) 793013264 ^ 793013266);
        // Filled width scales with healthScale, so a scale of 0.5 fills roughly half the bar.
        int filledWidth = (int) (BossStatus.healthScale * (barWidth + (int) ((long) 13081122 ^ 13081123)));
        int barY = (int) ((long) 542018558 ^ 542018546);
        l1: {
            try {
                drawTexturedRect(barX, barY, (int) ((long) -1885446741 ^ -1885446741),
                        (int) ((long) -1062422263 ^ -1062422205), barWidth, (int) ((long) 518394935 ^ 518394930));
                drawTexturedRect(barX, barY, (int) ((long) 1484245021 ^ 1484245021), (int) ((long) -445368370 ^ -445368444), barWidth,
                        (int) ((long) -773239621 ^ -773239618));
                // A zero or negative fill would give an empty or inverted quad, so that draw is
                // skipped.
                if (filledWidth <= 0) {
                    break l1;
                }
                drawTexturedRect(barX, barY, (int) ((long) -870700949 ^ -870700949), (int) ((long) 709405150 ^ 709405073), filledWidth,
                        (int) ((long) 701253004 ^ 701253001));
            } catch (FlowException e) {
                throw rethrow(e);
            }
            if (opaqueFlag) {
                throw null;
            }
        }
        String bossName = BossStatus.bossName;
        int color = (int) ((long) 1711047985 ^ 1694726862);
        // With custom colours on, the default text colour may be replaced.
        if (RenderConfig.isCustomColors()) {
            color = ColorOverrides.getBossTextColor(color);
        }
        getFontRenderer()
                .drawStringWithShadow(bossName,
                (float) (screenWidth / (int) ((long) -379044821 ^ -379044823)
                - getFontRenderer().getStringWidth(bossName) / (int) ((long) 1747850566 ^ 1747850564)),
                (float) (barY - (int) ((long) 408375225 ^ 408375219)), color);
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        speechBubbleE.getTextureManager().bindTexture(iconsTexture);
    }

    /**
     * Bootstrap for invokedynamic call sites. Each site is bound to the shared dispatcher, with
     * the lookup, the site itself and the call name fixed as extra arguments. A failure is
     * rethrown with the call name and type attached.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // Packs the call's own arguments into one Object[] of the call site's arity.
            MethodHandle handle = dispatcherHandle().asCollector(Object[].class, type.parameterCount());
            Object[] os = new Object[(int) ((long) -1904736250 ^ -1904736251)];
            os[(int) ((long) -435326415 ^ -435326415)] = lookup;
            os[(int) ((long) 2101338798 ^ 2101338799)] = site;
            os[(int) ((long) -537570452 ^ -537570450)] = s;
            // explicitCastArguments adapts the dispatcher's generic signature to this site's exact
            // type, so one dispatcher can serve every call shape.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) -498672011 ^ -498672011), os), type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment5153").append(" : ").append(s)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (opaqueFlag) {
            throw null;
        }
        return site;
    }

    /**
     * Tints the whole screen by distance to the world border. With the vignette disabled, it only
     * restores depth and blend state and returns.
     */
    private strictfp void drawSigmaBorder(final float dt, final ScaledResolution scaledResolution) {
        long key = classKey ^ (0x5eba3a3e58eddbc3L ^ 0x5eba01c7e96ca6ebL);
        try {
            if (!RenderConfig.isVignetteEnabled()) {
                GlState.enableDepth();
                GlState.blendFuncSeparate((int) ((long) 1957122432 ^ 1957122690),
                        (int) ((long) -794311969 ^ -794312228), (int) ((long) -521575725 ^ -521575726),
                        (int) ((long) -1768431505 ^ -1768431505));
                if (opaqueFlag) {
                    throw null;
                }
                return;
            }
        } catch (FlowException e) {
            throw rethrow(e);
        }
        // Clamped to [0, 1]: dt 0.3 gives 0.7, and any dt of 1 or more gives 0.
        float alpha = MathUtil.clamp(1.0F - dt, 0.0F, 1.0F);
        WorldBorder clientProperties = speechBubbleE.world.getWorldBorder();

        float s = (float) clientProperties.getClosestDistance(speechBubbleE.player);

        double factor = 1000.0;
        // Example: resize speed 0.002 and warning time 5 give 0.002 * 5 * 1000 = 10.
        double strength = clientProperties.getResizeSpeed() * clientProperties.getWarningTime() * factor;

        double b = Math.abs(clientProperties.getTargetSize() - clientProperties.getDiameter());

        // The shrink distance is capped by how far the border still has to move.
        double l = Math.min(strength, b);

        // Threshold distance. Example: warning distance 5 and l = 10 give max = 10.
        double max = Math.max(clientProperties.getWarningDistance(), l);

        float ref;
        if (s < max) {
            // Rises linearly from 0 at the threshold to 1 at the border. A player 4 blocks away
            // with max 10 gets ref 0.6.
            ref = 1.0F - (float) (s / max);
            if (opaqueFlag) {
                throw null;
            }
        } else {
            ref = 0.0F;
        }
        l1: {
            try {
                // Moves 1% of the way toward alpha per call, so brightness eases instead of
                // jumping. From 0 toward 1 the first step gives 0.01.
                headerSigma += (alpha - headerSigma) * 0.01;

                // Depth test is off and the depth mask is changed so the full-screen quad does not
                // hide later HUD layers. Both are restored after the draw.
                GlState.disableDepth();
                GlState.depthMask((int) ((long) -107528729 ^ -107528729) != 0);
                GlState.blendFuncSeparate((int) ((long) 397446836 ^ 397446836),
                        (int) ((long) -605191590 ^ -605191845), (int) ((long) 1611728933 ^ 1611728932),
                        (int) ((long) -1890144203 ^ -1890144203));

                // Near the border the tint is ref in green and blue with red at zero. Otherwise it
                // is the eased grey headerSigma.
                if (ref > 0.0F) {
                    GlState.color(0.0F, ref, ref, 1.0F);
                    if (opaqueFlag) {
                        throw null;
                    }
                    break l1;
                }
            } catch (FlowException e) {
                throw rethrow(e);
            }
            GlState.color(headerSigma, headerSigma, headerSigma, 1.0F);
        }

        speechBubbleE.getTextureManager().bindTexture(headerBackgroundTexture);

        Tessellator tessellator = Tessellator.getInstance();
        VertexBuffer vertexBuffer = tessellator.getBuffer();
        vertexBuffer.begin((int) ((long) -171317980 ^ -171317981), VertexFormats.POSITION_TEX);

        // One quad covers the whole scaled screen at z -90: bottom-left, bottom-right, top-right,
        // top-left, with texture 0..1 across it.
        vertexBuffer.pos(
            0.0,
            scaledResolution.getScaledHeight(),
            -90.0
        ).tex(0.0, 1.0).endVertex();

        vertexBuffer.pos(
            scaledResolution.getScaledWidth(),
            scaledResolution.getScaledHeight(),
            -90.0
        ).tex(1.0, 1.0).endVertex();

        vertexBuffer.pos(
            scaledResolution.getScaledWidth(),
            0.0,
            -90.0
        ).tex(1.0, 0.0).endVertex();

        vertexBuffer.pos(
            0.0,
            0.0,
            -90.0
        ).tex(0.0, 0.0).endVertex();

        tessellator.draw();

        // Restore depth, white colour and blend so following draws are unaffected.
        GlState.depthMask((int) ((long) -1669490276 ^ -1669490275) != 0);
        GlState.enableDepth();
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);

        GlState.blendFuncSeparate(
            (int) ((long) -311791075 ^ -311791329),
            (int) ((long) -490872049 ^ -490872820),
            (int) ((long) -2079354630 ^ -2079354629),
            (int) ((long) 1391884244 ^ 1391884244)
        );
    }

    /**
     * Draws the sidebar for one objective. An empty entry list draws nothing, not even the title.
     */
    private strictfp void drawRemoteUserTextData(final Objective objective, final ScaledResolution currentResolution) {
        long key = classKey ^ (0x6858a4e080c68dL ^ 0x685d9569e2de93L);
        Scoreboard scoreboard = objective.getScoreboard();
        Collection collection = scoreboard.getSortedScores(objective);
        // entries whose owner name starts with '#' are not shown
        ArrayList list = Lists.newArrayList(Iterables.filter(collection, new Predicate<ScoreEntry>() {
            @Override
            public boolean apply(ScoreEntry entry) {
                return entry.getPlayerName() != null && !entry.getPlayerName().startsWith("#");
            }
        }));
        ArrayList shownEntries;
        // When there are too many entries, skip drops the earliest ones so the last entries in
        // sorted order remain.
        if (list.size() > (int) ((long) -583558973 ^ -583558964)) {
            shownEntries = Lists.newArrayList(Iterables.skip(list,
                    list.size() - (int) ((long) -1247654584 ^ -1247654585)));
            if (opaqueFlag) {
                throw null;
            }
        } else {
            shownEntries = list;
        }
        // Column width is the widest of the title and every "name, separator, score" line.
        int maxWidth = getFontRenderer().getStringWidth(objective.getDisplayName());
        Iterator iterator = shownEntries.iterator();
        if (opaqueFlag) {
            throw null;
        }
        while (iterator.hasNext()) {
            Object o = iterator.next();
            Team team = scoreboard.getPlayersTeam(((ScoreEntry) o).getPlayerName());
            String s = new StringBuilder(String.valueOf(Team.formatPlayerName(team,
                    ((ScoreEntry) o).getPlayerName())))
                    .append(decryptString((int) ((long) 1466673561 ^ 1466681849),
                    0xbd00c34eca92eb2fL ^ 0xe90a2c83cf762238L ^ key)).append(TextFormat.HIGHLIGHT)
                    .append(((ScoreEntry) o).getScorePoints()).toString();
            maxWidth = Math.max(maxWidth, getFontRenderer().getStringWidth(s));
        }
        // Total height of all rows. lineY, derived from it and the screen height, is the bottom
        // edge of the row block.
        int xEnd = shownEntries.size() * Fonts.defaultFont.getHeight();
        int lineY = currentResolution.getScaledHeight() / (int) ((long) -1390236414 ^ -1390236416)
                + xEnd / (int) ((long) 1505640041 ^ 1505640042);
        int width = (int) ((long) 177221358 ^ 177221357);
        // Text starts far enough left that the widest line ends a fixed margin from the right
        // edge.
        int lineX = currentResolution.getScaledWidth() - maxWidth - width;
        int i = (int) ((long) 1869931991 ^ 1869931991);
        Iterator entryIterator = shownEntries.iterator();
        if (opaqueFlag) {
            throw null;
        }
        while (true) {
            try {
                if (!entryIterator.hasNext()) {
                    return;
                }
            } catch (FlowException e) {
                throw rethrow(e);
            }
            Object o = entryIterator.next();
            i++;
            String entryText = Team.formatPlayerName(scoreboard.getPlayersTeam(((ScoreEntry) o).getPlayerName()),
                    ((ScoreEntry) o).getPlayerName());
            String scoreText = new StringBuilder().append(TextFormat.HIGHLIGHT)
                    .append(((ScoreEntry) o).getScorePoints()).toString();
            // Rows go upward: with font height 9 and lineY 200, the first entry sits at y 191 and
            // the second at 182.
            int entryYCoordinate = lineY - i * Fonts.defaultFont.getHeight();
            int entryXCoordinate = currentResolution.getScaledWidth() - width + (int) ((long) 1027929851 ^ 1027929849);
            drawRect(lineX - (int) ((long) 1421869256 ^ 1421869258), entryYCoordinate, entryXCoordinate,
                    entryYCoordinate + Fonts.defaultFont.getHeight(), (int) ((long) 306936769 ^ 1112243137));
            getFontRenderer().drawString(entryText, lineX, entryYCoordinate, (int) ((long) -810186958 ^ -280332083));
            // The score is right-aligned against the row's right edge.
            getFontRenderer()
                    .drawString(scoreText, entryXCoordinate - getFontRenderer().getStringWidth(scoreText), entryYCoordinate,
                    (int) ((long) -1796908343 ^ -1273322186));
            // The title is drawn only after the last, topmost row, so it sits above the whole
            // block.
            if (i == shownEntries.size()) {
                String tabMenuTitle = objective.getDisplayName();
                drawRect(lineX - (int) ((long) -8189615 ^ -8189613),
                        entryYCoordinate - Fonts.defaultFont.getHeight() - (int) ((long) 137927950 ^ 137927951), entryXCoordinate,
                        entryYCoordinate - (int) ((long) -1331031207 ^ -1331031208), (int) ((long) -1277203633 ^ -740332721));
                drawRect(lineX - (int) ((long) -512455485 ^ -512455487), entryYCoordinate - (int) ((long) -418278479 ^ -418278480),
                        entryXCoordinate, entryYCoordinate, (int) ((long) 1774720470 ^ 969414102));
                getFontRenderer()
                        .drawString(tabMenuTitle,
                        lineX + maxWidth / (int) ((long) -58779904 ^ -58779902)
                        - getFontRenderer().getStringWidth(tabMenuTitle) / (int) ((long) 1066996655 ^ 1066996653),
                        entryYCoordinate - Fonts.defaultFont.getHeight(), (int) ((long) -1907252360 ^ -1364304761));
            }
        }
    }

    public strictfp HeaderPanel getHeaderHeight() {
        return headerHeight;
    }

    public strictfp void resetBorderDefaults() {
        borderXEnd = (int) ((long) -603155530 ^ -603155524);
        borderXStart = (int) ((long) -1680972149 ^ -1680972083);
        borderZ = (int) ((long) -1021379525 ^ -1021379537);
    }

    public strictfp void setRemoteHeaderComponent(final TextComponent component, final boolean animate) {
        // Only the component's plain text is passed on.
        setRemoteHeader(component.getPlainText(), animate);
    }

    /**
     * Draws only when the view entity is a player.
     */
    protected strictfp void drawHotbar(final ScaledResolution resolution, final float partialTicks) {
        long key = classKey ^ (0x2db84f0feacb789aL ^ 0x2db85982398c73aaL);
        if (speechBubbleE.getViewEntity() instanceof PlayerEntity) {
            GlState.color(1.0F, 1.0F, 1.0F, 1.0F);

            speechBubbleE.getTextureManager().bindTexture(headerPromptTexture);

            PlayerEntity abstractClientPlayer = (PlayerEntity) speechBubbleE.getViewEntity();

            int textureCoordinate = resolution.getScaledWidth() / (int) ((long) 1920056969 ^ 1920056971);

            // The static value is saved, set to -90 for the two textured rects, then restored, so
            // other drawing sees the previous value.
            float rotationDegrees = IngameOverlay.rotationDegrees;

            IngameOverlay.rotationDegrees = -90.0F;

            drawTexturedRect(textureCoordinate - (int) ((long) 151014564 ^ 151014655),
                    resolution.getScaledHeight() - (int) ((long) -1716861947 ^ -1716861933),
                    (int) ((long) -1686265284 ^ -1686265284), (int) ((long) 779476379 ^ 779476379),
                    (int) ((long) 1253391938 ^ 1253392116), (int) ((long) 1369306696 ^ 1369306718));

            // highlight over the selected slot
            drawTexturedRect(textureCoordinate - (int) ((long) 1383025490 ^ 1383025417) - (int) ((long) 1163786071 ^ 1163786070)
                    + abstractClientPlayer.inventory.currentItem * (int) ((long) -2076772347 ^ -2076772335),
                    resolution.getScaledHeight() - (int) ((long) 380630163 ^ 380630149)
                    - (int) ((long) -2087804547 ^ -2087804548), (int) ((long) -1759153642 ^ -1759153642),
                    (int) ((long) 990064992 ^ 990065014), (int) ((long) 1685953975 ^ 1685953967),
                    (int) ((long) 1963511363 ^ 1963511381));

            IngameOverlay.rotationDegrees = rotationDegrees;

            // Blend, rescale normal and GUI item lighting stay enabled for the whole item loop.
            // The loop turns all three off before returning.
            GlState.enableRescaleNormal();
            GlState.enableBlend();
            GlState.blendFuncSeparate((int) ((long) 197499576 ^ 197499322), (int) ((long) 1135314296 ^ 1135314555),
                    (int) ((long) -1320493717 ^ -1320493718), (int) ((long) 769643603 ^ 769643603));

            ItemLighting.enableGuiLighting();

            int i = (int) ((long) 1883583733 ^ 1883583733);
            if (opaqueFlag) {
                throw null;
            }
            while (true) {
                l1: {
                    try {
                        if (i < (int) ((long) -1680606099 ^ -1680606108)) {
                            break l1;
                        }
                        ItemLighting.disableLighting();
                        GlState.disableRescaleNormal();
                        GlState.disableBlend();
                    } catch (FlowException e) {
                        throw rethrow(e);
                    }
                    if (opaqueFlag) {
                        throw null;
                    }
                    return;
                }
                // Each slot's x steps by a fixed pitch times the slot index.
                drawHotbarItem(i,
                        resolution.getScaledWidth() / (int) ((long) -1194825372 ^ -1194825370)
                        - (int) ((long) 61747006 ^ 61747044) + i * (int) ((long) 1548974102 ^ 1548974082)
                        + (int) ((long) -1655183456 ^ -1655183454),
                        resolution.getScaledHeight() - (int) ((long) 1029337014 ^ 1029336998)
                        - (int) ((long) 452060937 ^ 452060938), partialTicks, abstractClientPlayer);
                i++;
            }
        }
    }
}
