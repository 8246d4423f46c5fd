/*
 * Runs a game server inside a client process and keeps it in step with the parent GameClient. The
 * constructor copies the client's session user, demo flag and world settings into the GameServer
 * base. startServer sets gameplay options, generates a key pair, runs optional reflective hooks
 * and calls loadWorlds to build the world array. tick saves when the client pauses, and mirrors
 * the client's view distance and difficulty onto the server worlds; openToLan binds a port and
 * starts a ping thread, which stop and shutdown interrupt. Log and label text comes from a static
 * DES-encrypted string table, read through lazily linked call sites held in CallSiteCache.
 */
package __;

import common.Bootstrap2;
import common.FlowException;

import com.google.common.util.concurrent.Futures;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import game.ServerWorld;
import client.GameClient;
import game.GameServer;
import game.WorldInfo;
import game.WorldConfig;
import game.WorldType;
import common.FlowState;
import game.Difficulty;
import core.CrashReport;
import game.SaveHandler;
import game.PlayerList;
import game.WorldListener;
import game.LocalCommandManager;
import command.CommandDispatcher;
import game.Crypto;
import game.GameMode;
import core.GuardedView;
import game.PingThread;
import game.StatsReport;
import game.Tasks;
import util.HttpUtil;

/**
 * Every instance method below relies on parent, which both constructors set; only the
 * four-argument constructor also sets a usable config.
 */
public final class ResourceTask extends GameServer
{
  /**
   * World settings read by isHardcore, getGameMode, startServer and loadWorlds. It is null after
   * the one-argument constructor, so those calls need an instance made by the four-argument
   * constructor.
   */
  private transient WorldConfig config;

  /**
   * Pause state seen on the previous tick. tick compares it with the current state so that a save
   * happens only on the tick where the pause begins, not on every paused tick.
   */
  private transient boolean stopped;

  /**
   * Owning client; it supplies the data directory, settings, session, crash reporting and the
   * client-side world that tick compares against.
   */
  private transient GameClient parent;

  /**
   * Ping thread created by openToLan; stop and shutdown interrupt it and set the field to null, so
   * a second stop or shutdown finds null and returns early.
   */
  private transient PingThread worker;

  /**
   * Set by openToLan after the network listener is bound and before the ping thread starts;
   * nothing shown clears it.
   */
  private transient boolean running;

  public static transient boolean abortFlag = false;

  /**
   * Static seed built once when the class loads; each method XORs it with its own constants to get
   * the long key that it passes as the second argument to the string-site methods.
   */
  private static transient long key = Bootstrap2.combine(0xa2c17e8827ea5253L ^ 0xeda73df4c2dea412L,
          0xe49b1f7a26cc3ba3L ^ 0x25e74ef7e9774df8L, MethodHandles.lookup().lookupClass()).update(0xb7eba3ee7fa92123L ^ 0xb7ebb608682dc21dL);

  /**
   * Four-argument form used to start a playable world: name becomes the folder name and
   * incomingSecret the world name, and both are read back by startServer when it loads worlds.
   */
  public ResourceTask(final GameClient parent, final String name, final String incomingSecret, final WorldConfig config)
  {
    // The save directory is a child of the client's data directory named by a decrypted string;
    // the second File reuses the name of the inherited cacheFile under the same directory.
    super(new File(parent.dataDir, stringSite8((int) ((long) 1536324654 ^ 1536300304), 0xb6c761eac70f0215L ^ 0xa18be3111feb1498L ^ (key ^ (0xaeaa39e4979e824eL ^ 0xaeaa48815e73d560L)))), parent.getProxy(), new File(parent.dataDir,
            cacheFile.getName()));
    // The owner is the session user name; startServer later puts it at the front of the MOTD.
    setOwner(parent.getSession().getUsername());
    setFolderName(name);
    setWorldName(incomingSecret);
    // The demo flag must be set before isDemoMode is read further down, which is why this runs
    // ahead of the config choice.
    setDemoMode(parent.isDemo());
    // config is dereferenced here, before the demo check, so a null config throws
    // NullPointerException even in demo mode.
    setBonusChest(config.hasBonusChest());
    setBuildLimit((int) ((long) -633149614 ^ -633149870));
    // The player list gets a reference to this server, so it can only be built after the base
    // constructor has run.
    setPlayerRegistry(new PlayerList(this));
    this.parent = parent;
    WorldConfig selected;
    // In demo mode the caller's settings are replaced by DemoWorld.demoConfig; the bonus chest
    // flag set above still came from the caller's config.
    if (isDemoMode())
    {
      selected = DemoWorld.demoConfig;
      if (abortFlag)
      {
        throw null;
      }
    }
    else
    {
      selected = config;
    }
    this.config = selected;
  }

  /**
   * Lighter form that sets only the proxy, the cache file and the parent. config stays null, so
   * isHardcore, getGameMode, startServer and loadWorlds throw NullPointerException on an instance
   * made this way.
   */
  public ResourceTask(final GameClient parent)
  {
    super(parent.getProxy(), new File(parent.dataDir, cacheFile.getName()));
    this.parent = parent;
    config = null;
  }

  /**
   * Reports whether openToLan got as far as binding its port.
   */
  public strictfp boolean isRunning()
  {
    return running;
  }

  @Override
  public strictfp int getPermissionLevel()
  {
    return (int) ((long) -1528306546 ^ -1528306550);
  }

  @Override
  public strictfp CrashReport addCrashInfo(final CrashReport selected)
  {
    final long l = key ^ (0x7394e5ecad0edbbeL ^ 0x7394934b074ed01dL);
    CrashReport report = super.addCrashInfo(selected);
    report.getRootEntry().addSection(stringSite1((int) ((long) -603100392 ^ -603112770), 0xbd44c692fe73ff0dL ^ 0xc746e6ca633f8594L ^ l), new Strings2(this));
    report.getRootEntry().addSection(stringSite2((int) ((long) -190235357 ^ -190235012), 0x6c8da13e3bba2163L ^ 0x5b1343d138300905L ^ l), new DecryptingCallable(this, 0));

    return report;
  }

  @Override
  public strictfp boolean canSpawnStructures()
  {
    return (int) ((long) -1029500871 ^ -1029500871) != 0;
  }

  @Override
  public strictfp boolean isCommandBlockEnabled()
  {
    return (int) ((long) 1304066101 ^ 1304066100) != 0;
  }

  @Override
  public strictfp void addStats(final StatsReport hashAlg)
  {
    final long l = key ^ (0x587853a96d96afbeL ^ 0x587856e013a8cab4L);

    super.addStats(hashAlg);

    hashAlg.add(stringSite6((int) ((long) 1333500630 ^ 1333501454), 0x88078cf2e877a447L ^ 0xb3e6bbb4fd8ce500L ^ l), parent.getStatsCollector().getId());
  }

  @Override
  protected strictfp CommandDispatcher createCommandManager()
  {
    return new LocalCommandManager();
  }

  @Override
  public strictfp boolean isStatsEnabled()
  {
    // Reads the global GameClient instance rather than parent, so the answer follows whichever
    // client getInstance returns.
    return GameClient.getInstance().isStatsCollectionEnabled();
  }

  @Override
  public strictfp boolean isOpBroadcastEnabled()
  {
    return (int) ((long) -1747359376 ^ -1747359375) != 0;
  }

  @Override
  public strictfp boolean isConsoleBroadcastEnabled()
  {
    return (int) ((long) -946181828 ^ -946181827) != 0;
  }

  @Override
  public strictfp boolean isDedicated()
  {
    return (int) ((long) 1616945085 ^ 1616945085) != 0;
  }

  @Override
  public strictfp Difficulty getDifficulty()
  {
    try
    {
      long l = key ^ (0x6b453eb95ba203b6L ^ 0x6b4559e34adc85f0L);
      Difficulty difficulty;
      try
      {
        if (parent.world == null)
        {
          difficulty = parent.settings.difficulty;
          if (abortFlag)
          {
            throw null;
          }
          return difficulty;
        }
      }
      catch (FlowException caught)
      {
        // FlowException is rethrown unchanged through passThrough; the outer catch then lets any
        // Throwable leave through rethrowUnchecked without a throws clause. The same pattern
        // recurs through the class.
        throw passThrough(caught);
      }
      difficulty = parent.world.getInfo().getDifficulty();
      return difficulty;
    }
    catch (Throwable undeclared)
    {
      throw rethrowUnchecked(undeclared);
    }
  }

  @Override
  public strictfp boolean isHardcore()
  {
    // Reads config directly, so it throws NullPointerException after the one-argument constructor.
    return config.isHardcore();
  }

  @Override
  public strictfp GameMode getGameMode()
  {
    // Returns the configured mode, not the one passed to setGameMode, which only reaches the
    // player list.
    return config.getGameMode();
  }

  @Override
  public strictfp void setGameMode(final GameMode mode)
  {
    getPlayerRegistry().setGameMode(mode);
  }

  @Override
  public strictfp void setDifficulty(final Difficulty dir)
  {
    try
    {
      long l = key ^ (0x81e3fe6ce43670ddL ^ 0x81e3f4835673a4f5L);
      try
      {
        super.setDifficulty(dir);
        if (parent.world == null)
        {
          return;
        }
        parent.world.getInfo().setDifficulty(dir);
      }
      catch (FlowException caught)
      {
        throw passThrough(caught);
      }
      if (abortFlag)
      {
        throw null;
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrowUnchecked(undeclared);
    }
  }

  @Override
  public strictfp boolean usesNativeTransport()
  {
    return (int) ((long) -118847038 ^ -118847038) != 0;
  }

  public strictfp void refresh()
  {
    save();
  }

  @Override
  public strictfp void shutdown()
  {
    try
    {
      long l = key ^ (0x34a05ff0ac19ac4dL ^ 0x34a05e276ba8d21eL);
      try
      {
        Futures.getUnchecked(schedule(new Strings3(this)));
        super.shutdown();
        if (worker == null)
        {
          return;
        }
        // The ping thread is interrupted only after the base shutdown, and the field is cleared so
        // repeated calls skip this step.
        worker.interrupt();
        worker = null;
      }
      catch (FlowException caught)
      {
        throw passThrough(caught);
      }
      if (abortFlag)
      {
        throw null;
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrowUnchecked(undeclared);
    }
  }

  @Override
  public strictfp void stop()
  {
    try
    {
      long l = key ^ (0xbca8d6de515d31bbL ^ 0xbca8d446802ccd50L);
      try
      {
        super.stop();
        if (worker == null)
        {
          return;
        }
        worker.interrupt();
        worker = null;
      }
      catch (FlowException caught)
      {
        throw passThrough(caught);
      }
      if (abortFlag)
      {
        throw null;
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrowUnchecked(undeclared);
    }
  }

  @Override
  public strictfp File getDataDir()
  {
    return parent.dataDir;
  }

  @Override
  protected strictfp boolean startServer() throws IOException
  {
    try
    {
      long l = key ^ (0x6bb51d735b7b159bL ^ 0x6bb56ac6fdbc8617L);

      logger.info(stringSite3((int) ((long) -950326655 ^ -950332138), 0xab93c8200abcdbfbL ^ 0xa981f01411f4d77eL ^ l));

      // Online mode, animals, villagers, PvP and flight are all fixed by constant expressions here
      // rather than read from config.
      setOnlineMode((int) ((long) -184184916 ^ -184184915) != 0);
      setAnimalsEnabled((int) ((long) 1742833627 ^ 1742833626) != 0);
      setVillagersEnabled((int) ((long) 7175338 ^ 7175339) != 0);
      setPvpEnabled((int) ((long) 1335534982 ^ 1335534983) != 0);
      setFlightAllowed((int) ((long) -1238612911 ^ -1238612912) != 0);

      logger.info(stringSite4((int) ((long) 270920806 ^ 270921645), 0x9af9877f58e1f2faL ^ 0xc78597913a3ec225L ^ l));

      // A fresh key pair is generated on every start, so keys never carry over between runs.
      setKeyPair(Crypto.generateKeyPair());

      // The pre-start hook is optional; when it exists it is called on an instance from
      // instanceHook with this server as its only argument, and a false answer ends the start
      // before any world loads.
      if (Reflector.preStartHook.exists())
      {
        Object target = Reflector.call(Reflector.instanceHook, new Object[(int) ((long) 128883524 ^ 128883524)]);
        try
        {
          if (false)
          {
            throw (IOException) null;
          }

          Reflector.Hook handle = Reflector.preStartHook;
          Object[] arguments = new Object[(int) ((long) 1531399292 ^ 1531399293)];
          arguments[(int) ((long) -1009510961 ^ -1009510961)] = this;
          if (!Reflector.callBoolean(target, handle, arguments))
          {
            // The XOR of a value with itself is zero, so this return reports that the start did
            // not happen.
            return (int) ((long) 48642034 ^ 48642034) != 0;
          }
        }
        catch (IOException exception)
        {
          throw passThrough(exception);
        }
      }

      // Seed, terrain type and generator options all come from config; folder and world names were
      // set in the constructor.
      loadWorlds(getFolderName(), getWorldName(), config.getSeed(), config.getTerrainType(), config.getGeneratorOptions());

      // The MOTD joins the owner name, a decrypted separator and the first world's name, so
      // loadWorlds must leave a non-null worlds[0].
      setMotd(new StringBuilder(String.valueOf(getOwner())).append(stringSite5((int) ((long) 851379924 ^ 851394130), 0xc08a6e4dbaeaca5L ^ 0x3b2cc6bbf35fa736L ^ l)).append(worlds[(int) ((long) 261779162 ^ 261779162)].getInfo().getName())
              .toString());

      // When the start hook declares a boolean return type, its answer becomes the result of
      // startServer; otherwise it is called as a void method and the method falls through to the
      // fixed result at the end.
      if (Reflector.startHook.exists())
      {
        Object target = Reflector.call(Reflector.instanceHook, new Object[(int) ((long) 913230513 ^ 913230513)]);
        try
        {
          if (false)
          {
            throw (IOException) null;
          }

          if (Reflector.startHook.getReturnType() == boolean.class)
          {
            Reflector.Hook handle = Reflector.startHook;
            Object[] arguments = new Object[(int) ((long) -1128649274 ^ -1128649273)];
            arguments[(int) ((long) -1037521472 ^ -1037521472)] = this;
            return Reflector.callBoolean(target, handle, arguments);
          }
        }
        catch (IOException exception)
        {
          throw passThrough(exception);
        }

        Reflector.Hook handle = Reflector.startHook;
        Object[] arguments = new Object[(int) ((long) 73858828 ^ 73858829)];
        arguments[(int) ((long) -941294620 ^ -941294620)] = this;
        Reflector.callVoid(target, handle, arguments);
      }

      return (int) ((long) 1561729394 ^ 1561729395) != 0;
    }
    catch (Throwable undeclared)
    {
      throw rethrowUnchecked(undeclared);
    }
  }

  @Override
  protected strictfp void handleCrash(final CrashReport connection)
  {
    // Crash handling is passed to the client rather than handled by the server.
    parent.reportCrash(connection);
  }

  @Override
  protected strictfp void loadWorlds(final String filter, final String origin, final long id, final WorldType chunk, final String incomingSecret)
  {
    try
    {
      long l1 = key ^ (0x73ee21fdc6637949L ^ 0x73ee1c8d0ab41db0L);
      String[] flow = FlowState.current();
      // The folder is converted before its save handler is opened, and the resources for the
      // folder are applied to that handler before world info is read from it.
      convertWorld(filter);
      SaveHandler packet = getSaveFormat().getSaveHandler(filter, (int) ((long) 1957986217 ^ 1957986216) != 0);
      String[] flowState = flow;
      applyWorldResources(getFolderName(), packet);
      // loadWorldInfo may return null for a new folder; both paths below then build fresh
      // WorldInfo from config and origin.
      WorldInfo state = packet.loadWorldInfo();
      ResourceTask target;
      spawn:
      {
        loaded:
        {
          standard:
          {
            FlowException failure;
            fallback:
            {
              FlowException hookError;
              FlowException rethrown;
              hookFailure:
              {
                try
                {
                  if (flowState != null)
                  {
                    break standard;
                  }
                  // Without the loader feature, control leaves to the fallback block, which
                  // allocates the worlds array and runs the fixed-array path.
                  if (!Reflector.loaderFeature.isPresent())
                  {
                    break fallback;
                  }
                }
                catch (FlowException caught)
                {
                  try
                  {
                    throw passThrough(caught);
                  }
                  catch (FlowException again)
                  {
                    hookError = again;
                    break hookFailure;
                  }
                }
                // Existing info keeps its contents and only takes the new name; new info is built
                // from config with origin as its name.
                if (state == null)
                {
                  state = new WorldInfo(config, origin);
                }
                else
                {
                  state.setName(origin);
                }
                ServerWorld created;
                mainCreated:
                {
                  notDemo:
                  {
                    try
                    {
                      if (abortFlag)
                      {
                        throw null;
                      }
                      // Demo mode builds the main world as a DemoWorld; otherwise a plain
                      // ServerWorld. Either way it is initialized with config before any dimension
                      // is built from it.
                      if (!isDemoMode())
                      {
                        break notDemo;
                      }
                    }
                    catch (FlowException caught)
                    {
                      hookError = caught;
                      break hookFailure;
                    }
                    try
                    {
                      if (abortFlag)
                      {
                        throw null;
                      }
                      created = (ServerWorld) new DemoWorld(this, packet, state, (int) ((long) 575499265 ^ 575499265), profiler).init();
                      if (abortFlag)
                      {
                        throw null;
                      }
                      break mainCreated;
                    }
                    catch (FlowException caught)
                    {
                      rethrown = caught;
                      throw passThrough(rethrown);
                    }
                  }
                  created = (ServerWorld) new ServerWorld(this, packet, state, (int) ((long) 2074298548 ^ 2074298548), profiler).init();
                }
                ServerWorld mainWorld = created;
                mainWorld.initialize(config);
                // The dimension id list comes from a reflective hook; requireNonNull makes a null
                // answer fail here with NullPointerException rather than inside the loop.
                Integer[] dimensionIds = (Integer[]) Reflector.call(Reflector.dimensionIdsHook, new Object[(int) ((long) -269352101 ^ -269352101)]);
                int idCount = Objects.requireNonNull(dimensionIds).length;
                Integer[] ids = dimensionIds;
                int total = dimensionIds.length;
                int index = (int) ((long) -439218545 ^ -439218545);
                int advance;
                if (flowState != null)
                {
                  advance = 0;
                }
                else
                {
                  advance = 1;
                }
                // advance switches the loop between a bounds check and one body pass. Starting at
                // 1, the first pass checks index against total; if more ids remain it sets advance
                // to 0 so the next pass runs the body, which ends by incrementing index and
                // setting advance back to 1.
                while (true)
                {
                  if (advance != 0)
                  {
                    if (index >= total)
                    {
                      FlowException registerError;
                      registerFailure:
                      {
                        try
                        {
                          PlayerList registry = getPlayerRegistry();
                          ServerWorld[] mainOnly = new ServerWorld[(int) ((long) 1721449410 ^ 1721449411)];
                          mainOnly[(int) ((long) -1916051013 ^ -1916051013)] = mainWorld;
                          // Only the main world is handed to the player list on this path, even
                          // though dimension worlds were built in the loop.
                          registry.setWorlds(mainOnly);
                          if (flowState != null)
                          {
                            return;
                          }
                          // A difficulty already stored in the main world is kept; only when it is
                          // null is the client's setting applied through setDifficulty.
                          if (mainWorld.getInfo().getDifficulty() != null)
                          {
                            break;
                          }
                        }
                        catch (FlowException caught)
                        {
                          try
                          {
                            throw passThrough(caught);
                          }
                          catch (FlowException again)
                          {
                            registerError = again;
                            break registerFailure;
                          }
                        }
                        try
                        {
                          if (abortFlag)
                          {
                            throw null;
                          }
                          setDifficulty(parent.settings.difficulty);
                          if (flowState == null)
                          {
                            break;
                          }
                        }
                        catch (FlowException caught)
                        {
                          registerError = caught;
                          break registerFailure;
                        }
                        try
                        {
                          if (abortFlag)
                          {
                            throw null;
                          }
                          break fallback;
                        }
                        catch (FlowException caught)
                        {
                          failure = caught;
                          throw passThrough(failure);
                        }
                      }
                      try
                      {
                        throw passThrough(registerError);
                      }
                      catch (FlowException caught)
                      {
                        failure = caught;
                        throw passThrough(failure);
                      }
                    }
                    advance = 0;
                  }
                  else
                  {
                    int dimensionId = ids[index];
                    ServerWorld dimensionWorld;
                    // Id 0 reuses the main world itself; every other id gets a GuardedView built
                    // on top of the main world, so ids [0, 1] yield the main world and one view.
                    if (dimensionId == 0)
                    {
                      dimensionWorld = mainWorld;
                      if (abortFlag)
                      {
                        throw null;
                      }
                    }
                    else
                    {
                      dimensionWorld = (ServerWorld) new GuardedView(this, packet, dimensionId, mainWorld, profiler).init();
                    }
                    ServerWorld world = dimensionWorld;
                    boolean postEvent;
                    eventChecked:
                    {
                      modeApplied:
                      {
                        FlowException listenerError;
                        try
                        {
                          // Each world gets a Spawner listener bound to this server and that world
                          // before any game mode or event work.
                          world.addListener(new Spawner(this, world));
                          // In singleplayer the per-world game mode step is skipped; otherwise the
                          // world info takes the server's configured game mode.
                          postEvent = isSingleplayer();
                          if (flowState != null)
                          {
                            break eventChecked;
                          }
                          if (postEvent)
                          {
                            break modeApplied;
                          }
                        }
                        catch (FlowException caught)
                        {
                          try
                          {
                            throw passThrough(caught);
                          }
                          catch (FlowException again)
                          {
                            listenerError = again;
                            throw passThrough(listenerError);
                          }
                        }
                        try
                        {
                          if (abortFlag)
                          {
                            throw null;
                          }
                          world.getInfo().setGameMode(getGameMode());
                        }
                        catch (FlowException caught)
                        {
                          listenerError = caught;
                          throw passThrough(listenerError);
                        }
                        if (abortFlag)
                        {
                          throw null;
                        }
                      }
                      // Whether a load event is posted depends only on loadEventFeature once the
                      // game mode step is settled.
                      postEvent = Reflector.loadEventFeature.isPresent();
                    }
                    eventPosted:
                    {
                      try
                      {
                        try
                        {
                          if (flowState != null || !postEvent)
                          {
                            break eventPosted;
                          }
                        }
                        catch (FlowException caught)
                        {
                          throw passThrough(caught);
                        }
                        if (abortFlag)
                        {
                          throw null;
                        }
                        Reflector.Hook event = Reflector.loadEvent;
                        Object[] eventArgs = new Object[(int) ((long) -1593147351 ^ -1593147352)];
                        eventArgs[(int) ((long) 365410982 ^ 365410982)] = world;
                        // The load event carries the world as its single argument.
                        Reflector.post(event, eventArgs);
                      }
                      catch (FlowException caught)
                      {
                        throw passThrough(caught);
                      }
                      if (abortFlag)
                      {
                        throw null;
                      }
                    }
                    index++;
                    advance = 1;
                  }
                }
                break loaded;
              }
              try
              {
                throw passThrough(hookError);
              }
              catch (FlowException caught)
              {
                rethrown = caught;
              }
              throw passThrough(rethrown);
            }
            try
            {
              // The fixed-array path sizes worlds from a constant and gives positions one row per
              // world, so positions always matches worlds in length.
              worlds = new ServerWorld[(int) ((long) -541430170 ^ -541430171)];
              positions = new long[worlds.length][(int) ((long) -1628101821 ^ -1628101849)];
              // Resources for the folder are applied a second time, after the arrays exist and
              // before any world is built.
              applyWorldResources(getFolderName(), packet);
            }
            catch (FlowException caught)
            {
              failure = caught;
              throw passThrough(failure);
            }
            if (abortFlag)
            {
              throw null;
            }
          }
          infoReady:
          {
            WorldInfo info;
            renameInfo:
            {
              infoExists:
              {
                try
                {
                  info = state;
                  if (flowState != null)
                  {
                    break renameInfo;
                  }
                  if (info != null)
                  {
                    break infoExists;
                  }
                }
                catch (FlowException caught)
                {
                  throw passThrough(caught);
                }
                if (abortFlag)
                {
                  throw null;
                }
                // Missing info is created from config with origin already as its name, so the
                // rename step is skipped for it; existing info only gets setName(origin).
                state = new WorldInfo(config, origin);
                try
                {
                  if (flowState == null)
                  {
                    break infoReady;
                  }
                }
                catch (FlowException caught)
                {
                  throw passThrough(caught);
                }
              }
              info = state;
              if (abortFlag)
              {
                throw null;
              }
            }
            info.setName(origin);
          }
          int index = (int) ((long) 753783060 ^ 753783060);
          int advance;
          if (flowState != null)
          {
            advance = 0;
          }
          else
          {
            advance = 1;
          }
          // Same advance toggle as the hook path: a pass with advance set checks index against
          // worlds.length, and a pass without it builds worlds[index], adds its Spawner listener
          // and steps index.
          while (true)
          {
            if (advance != 0)
            {
              if (index >= worlds.length)
              {
                FlowException failure;
                try
                {
                  // All worlds go to the player list together once every slot is filled, which the
                  // derived views below rely on.
                  getPlayerRegistry().setWorlds(worlds);
                  target = this;
                  if (flowState != null)
                  {
                    break spawn;
                  }
                  // As on the hook path, a stored difficulty in worlds[0] is kept and a null one
                  // is replaced by the client's setting.
                  if (target.worlds[(int) ((long) 956360907 ^ 956360907)].getInfo().getDifficulty() != null)
                  {
                    break;
                  }
                }
                catch (FlowException caught)
                {
                  try
                  {
                    throw passThrough(caught);
                  }
                  catch (FlowException again)
                  {
                    failure = again;
                    throw passThrough(failure);
                  }
                }
                try
                {
                  if (abortFlag)
                  {
                    throw null;
                  }
                  setDifficulty(parent.settings.difficulty);
                }
                catch (FlowException caught)
                {
                  failure = caught;
                  throw passThrough(failure);
                }
                if (abortFlag)
                {
                  throw null;
                }
                break;
              }
              advance = 0;
              continue;
            }
            // worldType starts from a constant and is replaced by one of two other constants when
            // index equals one of two fixed positions, so each array slot gets its own dimension
            // type.
            int worldType = (int) ((long) -43408178 ^ -43408178);
            int selector = index;
            int match = (int) ((long) 40531010 ^ 40531011);
            typeChosen:
            {
              if (flowState == null)
              {
                if (selector == match)
                {
                  worldType = (int) ((long) 1175766590 ^ -1175766591);
                }
                try
                {
                  selector = index;
                  if (flowState != null)
                  {
                    break typeChosen;
                  }
                }
                catch (FlowException caught)
                {
                  throw passThrough(caught);
                }
                match = (int) ((long) -211917726 ^ -211917728);
                if (abortFlag)
                {
                  throw null;
                }
              }
              if (selector == match)
              {
                worldType = (int) ((long) 1792598285 ^ 1792598284);
              }
              selector = index;
            }
            worldCreated:
            {
              FlowException failure;
              derivedWorld:
              {
                primaryCreated:
                {
                  ResourceTask owner;
                  createStandard:
                  {
                    demoChecked:
                    {
                      FlowException checkError;
                      FlowException rethrown;
                      checkFailure:
                      {
                        try
                        {
                          if (flowState != null)
                          {
                            break demoChecked;
                          }
                          // Only index 0 builds a full world; every other index jumps to the
                          // derived branch and becomes a GuardedView over worlds[0]. Because the
                          // loop runs upward from 0, worlds[0] always exists before any view needs
                          // it.
                          if (selector != 0)
                          {
                            break derivedWorld;
                          }
                        }
                        catch (FlowException caught)
                        {
                          try
                          {
                            throw passThrough(caught);
                          }
                          catch (FlowException again)
                          {
                            checkError = again;
                            break checkFailure;
                          }
                        }
                        try
                        {
                          if (abortFlag)
                          {
                            throw null;
                          }
                          owner = this;
                          if (flowState != null)
                          {
                            break createStandard;
                          }
                        }
                        catch (FlowException caught)
                        {
                          checkError = caught;
                          break checkFailure;
                        }
                        try
                        {
                          if (abortFlag)
                          {
                            throw null;
                          }
                          // At index 0 the demo flag chooses between a DemoWorld and a plain
                          // ServerWorld for the primary slot.
                          selector = owner.isDemoMode() ? 1 : 0;
                        }
                        catch (FlowException caught)
                        {
                          rethrown = caught;
                          throw passThrough(rethrown);
                        }
                        if (abortFlag)
                        {
                          throw null;
                        }
                        break demoChecked;
                      }
                      try
                      {
                        throw passThrough(checkError);
                      }
                      catch (FlowException caught)
                      {
                        rethrown = caught;
                      }
                      throw passThrough(rethrown);
                    }
                    notDemoWorld:
                    {
                      FlowException createError;
                      try
                      {
                        if (selector == 0)
                        {
                          break notDemoWorld;
                        }
                        worlds[index] = (ServerWorld) new DemoWorld(this, packet, state, worldType, profiler).init();
                        if (flowState == null)
                        {
                          break primaryCreated;
                        }
                      }
                      catch (FlowException caught)
                      {
                        try
                        {
                          throw passThrough(caught);
                        }
                        catch (FlowException again)
                        {
                          createError = again;
                          throw passThrough(createError);
                        }
                      }
                      try
                      {
                        if (abortFlag)
                        {
                          throw null;
                        }
                        break notDemoWorld;
                      }
                      catch (FlowException caught)
                      {
                        createError = caught;
                      }
                      throw passThrough(createError);
                    }
                    owner = this;
                    if (abortFlag)
                    {
                      throw null;
                    }
                  }
                  owner.worlds[index] = (ServerWorld) new ServerWorld(this, packet, state, worldType, profiler).init();
                }
                try
                {
                  // Only the primary world is initialized with config; derived views skip this
                  // step.
                  worlds[index].initialize(config);
                  if (flowState == null)
                  {
                    break worldCreated;
                  }
                }
                catch (FlowException caught)
                {
                  failure = caught;
                  throw passThrough(failure);
                }
              }
              try
              {
                // A derived view takes the type chosen above and wraps worlds[0] with the shared
                // save handler and profiler.
                worlds[index] = (ServerWorld) new GuardedView(this, packet, worldType, worlds[(int) ((long) -1587332695 ^ -1587332695)], profiler).init();
              }
              catch (FlowException caught)
              {
                failure = caught;
                throw passThrough(failure);
              }
              if (abortFlag)
              {
                throw null;
              }
            }
            // Every slot, primary or derived, gets its own Spawner listener before the index
            // advances.
            worlds[index].addListener(new Spawner(this, worlds[index]));
            index++;
            advance = 1;
          }
        }
        target = this;
      }
      // Both paths end here, so the spawn area is prepared only after the worlds are registered
      // and the difficulty is settled.
      target.prepareSpawn();
    }
    catch (Throwable undeclared)
    {
      throw rethrowUnchecked(undeclared);
    }
  }

  @Override
  public strictfp String openToLan(final GameMode targetType, final boolean createNewToken)
  {
    final long l = key ^ (0x53e550ef46930d26L ^ 0x53e5141fe72ab58cL);

    try
    {
      // A starting value is kept when findFreePort throws an IOException, and any value at or
      // below zero is then swapped for a fixed fallback port.
      int port = (int) ((long) 5461704 ^ -5461705);
      portFound:
      {
        try
        {
          port = HttpUtil.findFreePort();
        }
        catch (IOException exception)
        {
          break portFound;
        }
        if (abortFlag)
        {
          throw null;
        }
      }

      if (port <= 0)
      {
        port = (int) ((long) -1626524381 ^ -1626515713);
      }

      // A failure while binding throws IOException to the outer catch, which returns null before
      // running, the ping thread or the player list are touched.
      getNetwork().listen(null, port);

      logger.info(new StringBuilder(stringSite7((int) ((long) 1615242738 ^ 1615236783), 0xdd95925faef6833bL ^ 0xe2abef351121305aL ^ l)).append(port).toString());

      running = (int) ((long) -1457750767 ^ -1457750768) != 0;

      // The ping thread announces the current MOTD and the chosen port, so setMotd in startServer
      // must have run first.
      worker = new PingThread(getMotd(), new StringBuilder(String.valueOf(port)).toString());

      worker.start();

      // Game mode and cheats are applied to the player list only after the port is open.
      getPlayerRegistry().setGameMode(targetType);
      getPlayerRegistry().setCheatsAllowed(createNewToken);

      return new StringBuilder(String.valueOf(port)).toString();
    }
    catch (IOException exception)
    {
      return null;
    }
  }

  @Override
  public strictfp void tick()
  {
    try
    {
      final long l = key ^ (0x4ad23c7b23eacb11L ^ 0x4ad25a8146d16d1bL);

      // The previous pause state is kept so the save below fires only on the transition. Example:
      // unpaused then paused gives previous false and new true, so it saves; a further paused tick
      // has previous true and skips.
      final boolean value = this.stopped;

      int paused;
      pausedChecked:
      {
        notPaused:
        {
          FlowException failure;
          try
          {
            // The server counts as paused only when the client has a connection and reports itself
            // paused; with no connection it is never paused.
            if (GameClient.getInstance().getConnection() == null)
            {
              break notPaused;
            }
            try
            {
              if (GameClient.getInstance().isPaused())
              {
                if (abortFlag)
                {
                  throw null;
                }
                paused = (int) ((long) 224381460 ^ 224381461);
                if (abortFlag)
                {
                  throw null;
                }
                break pausedChecked;
              }
              break notPaused;
            }
            catch (FlowException caught)
            {
              failure = caught;
            }
          }
          catch (FlowException caught)
          {
            try
            {
              throw passThrough(caught);
            }
            catch (FlowException again)
            {
              failure = again;
            }
          }
          throw passThrough(failure);
        }
        paused = (int) ((long) 642800790 ^ 642800790);
      }

      saveChecked:
      {
        saveDone:
        {
          FlowException failure;
          try
          {
            this.stopped = paused != 0;
            if (value)
            {
              break saveChecked;
            }
            try
            {
              if (this.stopped)
              {
                if (abortFlag)
                {
                  throw null;
                }
                ResourceTask.logger.info(stringSite9((int) ((long) 1735514646 ^ 1735521259), 0xcb32e7e81e06383dL ^ 0xa639c6679cbb9755L ^ l));

                // Players are saved before the worlds so their data is written in the same pass.
                getPlayerRegistry().saveAll();

                saveWorlds((int) ((long) -1641011099 ^ -1641011099) != 0);
                break saveDone;
              }
              break saveChecked;
            }
            catch (FlowException caught)
            {
              failure = caught;
            }
          }
          catch (FlowException caught)
          {
            try
            {
              throw passThrough(caught);
            }
            catch (FlowException again)
            {
              failure = again;
            }
          }
          throw passThrough(failure);
        }
        if (abortFlag)
        {
          throw null;
        }
      }

      FlowException failure;
      ticked:
      {
        // While paused the world does not advance; pending tasks are drained under the queue's
        // lock and each runs on this thread with failures reported through the logger.
        if (this.stopped)
        {
          Queue queue = this.pending;
          synchronized (this.pending)
          {
            if (abortFlag)
            {
              throw null;
            }
            while (!this.pending.isEmpty())
            {
              Tasks.runTask((FutureTask) this.pending.poll(), ResourceTask.logger);
            }
          }
          if (abortFlag)
          {
            throw null;
          }
        }
        else
        {
          distanceSynced:
          {
            try
            {
              // The base tick runs before the checks below, so the syncs take effect from the next
              // tick on.
              super.tick();

              // When the client's view distance differs from the player list's, the change is
              // logged with both values and copied to the player list.
              if (parent.settings.viewDistance == getPlayerRegistry().getViewDistance())
              {
                break distanceSynced;
              }

              Logger log = ResourceTask.logger;
              String message = stringSite10((int) ((long) 32171596 ^ 32163872), 0xcb698bbf79cf06a1L ^ 0xf1fd74b8936eae5cL ^ l);
              Object[] arguments = new Object[(int) ((long) 1814569630 ^ 1814569628)];
              arguments[(int) ((long) 1196242397 ^ 1196242397)] = parent.settings.viewDistance;
              arguments[(int) ((long) -1020693601 ^ -1020693602)] = getPlayerRegistry().getViewDistance();
              log.info(message, arguments);

              getPlayerRegistry().setViewDistance(parent.settings.viewDistance);
            }
            catch (FlowException caught)
            {
              throw passThrough(caught);
            }
            if (abortFlag)
            {
              throw null;
            }
          }

          // Difficulty checks run only while the client has a world, comparing its info with that
          // of worlds[0].
          if (parent.world != null)
          {
            final WorldInfo lStorage = this.worlds[(int) ((long) -95540334 ^ -95540334)].getInfo();
            final WorldInfo rStorage = parent.world.getInfo();

            difficultyChecked:
            {
              FlowException checkError;
              try
              {
                // An unlocked server world whose difficulty differs from the client's is set to
                // the client's value, and the tick ends there so the lock check waits for a later
                // tick.
                if (lStorage.isDifficultyLocked())
                {
                  break difficultyChecked;
                }
                if (rStorage.getDifficulty() == lStorage.getDifficulty())
                {
                  break difficultyChecked;
                }
              }
              catch (FlowException caught)
              {
                try
                {
                  throw passThrough(caught);
                }
                catch (FlowException again)
                {
                  checkError = again;
                  throw passThrough(checkError);
                }
              }
              try
              {
                if (abortFlag)
                {
                  throw null;
                }
                Logger log = ResourceTask.logger;
                String message = stringSite11((int) ((long) -1325937918 ^ -1325929377), 0x98b3ddeba90106e8L ^ 0x8a40522eb7f8a72fL ^ l);
                Object[] arguments = new Object[(int) ((long) 1747125066 ^ 1747125064)];
                arguments[(int) ((long) 1172997707 ^ 1172997707)] = rStorage.getDifficulty();
                arguments[(int) ((long) 557915892 ^ 557915893)] = lStorage.getDifficulty();
                log.info(message, arguments);

                setDifficulty(rStorage.getDifficulty());
                if (abortFlag)
                {
                  throw null;
                }
                break ticked;
              }
              catch (FlowException caught)
              {
                checkError = caught;
              }
              throw passThrough(checkError);
            }

            try
            {
              // When the client's difficulty is locked and the server's is not, every non-null
              // server world is locked; if both are locked, or the client's is not, nothing
              // changes.
              if (!rStorage.isDifficultyLocked() || lStorage.isDifficultyLocked())
              {
                break ticked;
              }
            }
            catch (FlowException caught)
            {
              throw passThrough(caught);
            }
            if (abortFlag)
            {
              throw null;
            }

            Logger log = ResourceTask.logger;
            String message = stringSite12((int) ((long) -1274671324 ^ -1274647027), 0x6f040a932cf1009fL ^ 0x7bc4884f1aa4672bL ^ l);
            Object[] arguments = new Object[(int) ((long) 1505490645 ^ 1505490644)];
            arguments[(int) ((long) -1553191623 ^ -1553191623)] = rStorage.getDifficulty();
            log.info(message, arguments);

            ServerWorld[] worlds;
            int length = (worlds = this.worlds).length;
            int index = (int) ((long) -1344653639 ^ -1344653639);
            if (abortFlag)
            {
              throw null;
            }
            while (true)
            {
              try
              {
                if (index >= length)
                {
                  break;
                }
              }
              catch (FlowException caught)
              {
                failure = caught;
                throw passThrough(failure);
              }
              final ServerWorld child = worlds[index];
              lockDone:
              {
                try
                {
                  if (child == null)
                  {
                    break lockDone;
                  }
                  child.getInfo().setDifficultyLocked((int) ((long) -1827824687 ^ -1827824688) != 0);
                }
                catch (FlowException caught)
                {
                  throw passThrough(caught);
                }
                if (abortFlag)
                {
                  throw null;
                }
              }
              index++;
            }
          }
        }
      }
      try
      {
        return;
      }
      catch (FlowException caught)
      {
        failure = caught;
      }
      throw passThrough(failure);
    }
    catch (Throwable undeclared)
    {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Entries produced by the static initializer; decryptString runs each one through DES again with
   * a key derived from its caller's long argument.
   */
  private static transient String[] cipherTexts;

  /**
   * Decrypted results, indexed by the same slot as cipherTexts; a null entry means that slot has
   * not been resolved yet.
   */
  private static transient String[] plainCache;

  private static transient String fileName;

  private static transient org.apache.logging.log4j.Logger logger;

  /**
   * Cipher, key factory and IV held per thread id, so concurrent callers never share one Cipher
   * between init and doFinal.
   */
  private static transient Map threadCiphers;

  // Decrypts the string table used by the string call sites.
  static
  {
    try
    {
      threadCiphers = new HashMap<>((int) ((long) 681750229 ^ 681750232));
      // The table key comes from the class seed XORed with a constant; its bytes are cut from this
      // long with the same shifting scheme decryptString uses.
      long derived = key ^ (0x91f8b9ecd704ad12L ^ 0x91f8d30b308bed36L);
      Cipher decryptor;
      Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = (int) ((long) -810455504 ^ -810455502);
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[(int) ((long) -1181585660 ^ -1181585652)];
      keyBytes[(int) ((long) 588424964 ^ 588424964)] = (byte) (int) (derived >>> (int) ((long) 547396671 ^ 547396615));
      int keyIndex = (int) ((long) 1594975362 ^ 1594975363);
      while (keyIndex < (int) ((long) -1929019434 ^ -1929019426))
      {
        // Each key byte is taken from derived by shifting it left in proportion to the index and
        // then right by a fixed amount, giving successive bytes of the long.
        keyBytes[keyIndex] = (byte) (int) (derived << keyIndex * (int) ((long) 321642483 ^ 321642491)
                >>> (int) ((long) 507223453 ^ 507223461));
        keyIndex++;
        if (abortFlag)
        {
          throw null;
        }
      }
      // The IV is a zero-filled byte array, as a new Java array always is.
      cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
              new IvParameterSpec(new byte[(int) ((long) -895049945 ^ -895049937)]));
      String[] decoded = new String[(int) ((long) 1616863964 ^ 1616863953)];
      int count = (int) ((long) -1484982793 ^ -1484982793);
      String data = "";
      int length = ""
              .length();
      int chunkLength = (int) ((long) 621286223 ^ 621286239);
      int position = (int) ((long) 2139221002 ^ -2139221003);
      table:
      while (true)
      {
        position++;
        // Each chunk is preceded by a char giving its length; position walks past that char, cuts
        // the chunk, then reads the next length char after it.
        String chunk = data.substring(position, position + chunkLength);
        int phase = (int) ((long) 1516996392 ^ -1516996393);
        if (abortFlag)
        {
          throw null;
        }
        do
        {
          // ISO-8859-1 maps each char to exactly one byte, so the chunk's bytes reach the cipher
          // unchanged; the output is decoded by bytesToString and interned.
          String text = bytesToString(decryptor.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
          switch (phase)
          {
            case 0:
              decoded[count++] = text;
              if ((position += chunkLength) < length)
              {
                chunkLength = data.charAt(position);
                if (abortFlag)
                {
                  throw null;
                }
                break;
              }
              // Only after the last chunk are the tables published and the logger created, so
              // nothing in this initializer may log before this point.
              cipherTexts = decoded;
              plainCache = new String[(int) ((long) 2001277446 ^ 2001277451)];
              fileName = stringSite0((int) ((long) 1638120768 ^ 1638134218),
                      0x35f0005798ee865eL ^ 0x402a5660a9e52a64L ^ derived);
              if (abortFlag)
              {
                throw null;
              }
              logger = LogManager.getLogger();
              break table;
            default:
              decoded[count++] = text;
              if ((position += chunkLength) < length)
              {
                chunkLength = data.charAt(position);
                if (abortFlag)
                {
                  throw null;
                }
                continue table;
              }
              data = "";
              length = ""
                      .length();
              chunkLength = (int) ((long) 930161532 ^ 930161476);
              position = (int) ((long) -247904270 ^ 247904269);
              break;
          }
          position++;
          chunk = data.substring(position, position + chunkLength);
          phase = (int) ((long) 1849668864 ^ 1849668864);
        }
        while (!abortFlag);
        throw null;
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Returns its argument unchanged; callers write throw passThrough(e), so the original exception
   * object and its stack trace are what propagate.
   */
  private static final strictfp Exception passThrough(final Exception exception)
  {
    return exception;
  }

  // Decrypts the table entry selected by index and l, caching the result.
  private final static strictfp String decryptString(final int index, final long l)
  {
    try
    {
      // The slot is the index XORed with masked low bits of the key and a constant, so the same
      // index reaches different slots under different keys; the result must fall inside
      // cipherTexts and plainCache.
      int slot = index ^ (int) (l & (0xb4413a13cd04c940L ^ 0xb4413a13cd04b6bfL))
              ^ (int) ((long) 1820339769 ^ 1820358548);
      // Work is done only on a cache miss; later calls for the same slot return the stored string
      // without touching a cipher.
      if (ResourceTask.plainCache[slot] == null)
      {
        Object[] cipher;
        cached:
        {
          try
          {
            // The per-thread objects are looked up by the current thread's id and created once per
            // thread on first use.
            final Long id = Thread.currentThread().getId();
            cipher = (Object[]) ResourceTask.threadCiphers.get(id);
            if (cipher != null)
            {
              break cached;
            }
            cipher = new Object[(int) ((long) 644649386 ^ 644649385)];
            cipher[(int) ((long) -1044181824 ^ -1044181824)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher[(int) ((long) -1413844697 ^ -1413844698)] = SecretKeyFactory.getInstance("DES");
            cipher[(int) ((long) 1946934366 ^ 1946934364)] = new IvParameterSpec(new byte[(int) ((long) 1422269160
                    ^ 1422269152)]);
            ResourceTask.threadCiphers.put(id, cipher);
          }
          catch (final Exception exception)
          {
            // Failure to obtain the DES cipher or key factory is wrapped in a RuntimeException
            // carrying a fixed message.
            throw new RuntimeException(" /trolmoment7612", exception);
          }
          if (abortFlag)
          {
            throw null;
          }
        }

        byte[] key_ = new byte[(int) ((long) -635320919 ^ -635320927)];
        // The DES key comes from the call's long argument using the same byte-cutting scheme as
        // the static initializer, so each string site decrypts with its own key.
        key_[(int) ((long) 855497392 ^ 855497392)] = (byte) (int) (l >>> (int) ((long) -872908369 ^ -872908393));

        int i = (int) ((long) 2032884327 ^ 2032884326);
        while (i < (int) ((long) -273085243 ^ -273085235))
        {
          key_[i] = (byte) (int) (l << i * (int) ((long) -1432949616 ^ -1432949608)
                  >>> (int) ((long) -163899094 ^ -163899118));
          i++;
          if (abortFlag)
          {
            throw null;
          }
        }

        DESKeySpec keySpec = new DESKeySpec(key_);

        SecretKey secretKey = ((SecretKeyFactory) cipher[(int) ((long) -906005050 ^ -906005049)]).generateSecret(keySpec);

        ((Cipher) cipher[(int) ((long) 1689626614 ^ 1689626614)]).init((int) ((long) 1595347710 ^ 1595347708), secretKey,
                (IvParameterSpec) cipher[(int) ((long) -738805988 ^ -738805986)]);

        // Stored entries are turned back into bytes with ISO-8859-1, one byte per char, before
        // doFinal.
        byte[] bytes = ResourceTask.cipherTexts[slot].getBytes("ISO-8859-1");

        ResourceTask.plainCache[slot] = ResourceTask.bytesToString(((Cipher) cipher[(int) ((long) 1818266830 ^ 1818266830)]).doFinal(bytes));
      }

      return ResourceTask.plainCache[slot];
    }
    catch (Throwable undeclared)
    {
      throw rethrowUnchecked(undeclared);
    }
  }

  // Decodes modified UTF-8 bytes into a string.
  private final static strictfp String bytesToString(final byte[] bytes)
  {
    // offset counts chars written and i counts bytes read; they drift apart whenever a multi-byte
    // sequence is read.
    int offset = (int) ((long) 452385292 ^ 452385292);
    int length;
    // Each output char consumes at least one byte, so the byte length is an upper bound on the
    // char count.
    char[] chars = new char[length = bytes.length];
    int i = (int) ((long) -1752609686 ^ -1752609686);
    while (i < length)
    {
      int c1;
      // The lead byte is masked to an unsigned value and compared against two fixed bounds to pick
      // one of three sequence lengths; the smallest range copies the byte as a char directly.
      if ((c1 = (int) ((long) 1436906123 ^ 1436906100) & bytes[i]) < (int) ((long) 127285197 ^ 127285005))
      {
        chars[offset++] = (char) c1;
        if (abortFlag)
        {
          throw null;
        }
      }
      else if (c1 < (int) ((long) 1359907408 ^ 1359907504))
      {
        // Two-byte case: low bits of the lead byte are shifted up and ORed with low bits of the
        // next byte, which i now points at.
        char high = (char) ((char) (c1 & (int) ((long) 245171999 ^ 245171968))
                << (int) ((long) -1408201485 ^ -1408201483));
        i++;
        char combined = (char) (high | (char) (bytes[i] & (int) ((long) 153510699 ^ 153510676)));
        chars[offset++] = combined;
        if (abortFlag)
        {
          throw null;
        }
      }
      else if (i < length - (int) ((long) 1731712849 ^ 1731712851))
      {
        // Three-byte case, taken only while enough bytes remain after i; the lead byte's bits,
        // then the middle byte's bits, then the last byte's bits are packed into one char. A lead
        // byte too near the end writes nothing and is skipped.
        char high = (char) ((char) (c1 & (int) ((long) -1692135791 ^ -1692135778))
                << (int) ((long) -1189733009 ^ -1189733021));
        i++;
        char middle = (char) (high | (char) (bytes[i] & (int) ((long) -819346078 ^ -819346083))
                << (int) ((long) 1996389133 ^ 1996389131));
        i++;
        char combined = (char) (middle | (char) (bytes[i] & (int) ((long) 1814142874 ^ 1814142885)));
        chars[offset++] = combined;
      }
      i++;
      if (abortFlag)
      {
        throw null;
      }
    }

    // Only the first offset chars are used, so unused tail space from multi-byte sequences never
    // reaches the string.
    return new String(chars, (int) ((long) -282985969 ^ -282985969), offset);
  }

  // Resolves a string call site to its decrypted constant.
  private final static strictfp Object resolveConstant(final MethodHandles.Lookup lookup, final MutableCallSite callSite, final String name, final Object[] arguments)
  {
    // The packed arguments are the int index and long key the string-site method received.
    final String constant = ResourceTask.decryptString(((Integer) arguments[(int) ((long) -816331779 ^ -816331779)]).intValue(),
            ((Long) arguments[(int) ((long) 1153450988 ^ 1153450989)]).longValue());

    final MethodHandle handle = MethodHandles.constant(String.class, constant);

    Class[] parameterTypes = new Class[(int) ((long) -711737113 ^ -711737115)];
    parameterTypes[(int) ((long) 1783973475 ^ 1783973475)] = int.class;
    parameterTypes[(int) ((long) 1958883009 ^ 1958883008)] = long.class;

    // The call site is retargeted to a constant handle that ignores its int and long arguments, so
    // later calls at this site return the string without running decryptString again.
    callSite.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -1217135111 ^ -1217135111), parameterTypes));

    // This first call still needs the value, so it is returned directly as well as installed.
    return constant;
  }

  // Bootstrap for the string call sites.
  private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type)
  {
    // A MutableCallSite is used because its target is replaced after the first call.
    MutableCallSite site = new MutableCallSite(type);
    try
    {
      // All call arguments are collected into one Object array, and the lookup, site and name are
      // bound in front, so the first call reaches the constantHandle target with those three plus
      // the packed arguments.
      MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
      Object[] arguments = new Object[(int) ((long) 207521422 ^ 207521421)];
      arguments[(int) ((long) 1926380740 ^ 1926380740)] = lookup;
      arguments[(int) ((long) 863307271 ^ 863307270)] = site;
      arguments[(int) ((long) 651067116 ^ 651067118)] = name;
      // explicitCastArguments adapts the Object-returning handle to the site's exact type, which
      // stringSite0 and the others need for invokeExact.
      site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
              (int) ((long) 32800675 ^ 32800675), arguments), type));
    }
    catch (Exception exception)
    {
      // The message names the site and its type so a failed link shows which site it came from.
      throw new RuntimeException(new StringBuilder().append(" /trolmoment7612").append(" : ").append(name)
              .append(" : ").append(type.toString()).toString(), exception);
    }
    if (abortFlag)
    {
      throw null;
    }
    return site;
  }

  /**
   * T is inferred as an unchecked type at each call site, so any Throwable, checked or not, is
   * thrown without being declared; the declared return value is never produced.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable exception) throws T
  {
    throw (T) exception;
  }

  /**
   * Resolves its string through CallSiteCache cell 0. The first call links a site through
   * bootstrapHandle and keeps it; a LinkageError during linking is kept too, so every later call
   * rethrows that same error. Each string-site method follows this pattern with its own cell.
   */
  private final static strictfp String stringSite0(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(0);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(0, null, throwable);
      }
    }

    try
    {
      // invokeExact requires the exact (int, long) to String type that stringSiteType describes;
      // any other shape fails with WrongMethodTypeException.
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      // Errors and runtime exceptions pass through as they are; any other Throwable leaves through
      // CallSiteCache.pass without being wrapped.
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Holds in cell 1 a handle to a static method of this class with bootstrapType's signature, the
   * same shape as bootstrap.
   */
  private final static strictfp MethodHandle bootstrapHandle()
  {
    CallSiteCache handle = CallSiteCache.cells.get(1);
    if (handle == null)
    {
      try
      {
        handle = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ResourceTask.class, "", bootstrapType()), null);
      }
      catch (final ReflectiveOperationException exception)
      {
        // Reflective lookup failures become LinkageErrors through failure and are kept, so every
        // caller sees the same error.
        handle = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
      }
      catch (final LinkageError throwable)
      {
        handle = CallSiteCache.keep(1, null, throwable);
      }
    }

    return (MethodHandle) handle.get();
  }

  /**
   * Lookup, name and type in, CallSite out: the standard shape of an invokedynamic bootstrap
   * method.
   */
  private final static strictfp MethodType bootstrapType()
  {
    return MethodType.methodType(CallSite.class, new Class<?>[]
      { MethodHandles.Lookup.class, String.class, MethodType.class });
  }

  /**
   * Every string site takes an int index and a long key and returns a String.
   */
  private final static strictfp MethodType stringSiteType()
  {
    return MethodType.methodType(String.class, new Class<?>[]
      { int.class, long.class });
  }

  /**
   * Same pattern as stringSite0, using cell 2.
   */
  private final static strictfp String stringSite1(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(2);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(2, null, throwable);
      }
    }

    try
    {
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Same pattern, cell 3.
   */
  private final static strictfp String stringSite2(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(3);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(3, null, throwable);
      }
    }

    try
    {
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Same pattern, cell 4.
   */
  private final static strictfp String stringSite3(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(4);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(4, null, throwable);
      }
    }

    try
    {
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Same pattern, cell 5.
   */
  private final static strictfp String stringSite4(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(5);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(5, null, throwable);
      }
    }

    try
    {
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Same pattern, cell 6.
   */
  private final static strictfp String stringSite5(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(6);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(6, null, throwable);
      }
    }

    try
    {
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Holds in cell 7 a handle to a static method of this class with constantType's signature, the
   * same shape as resolveConstant.
   */
  private final static strictfp MethodHandle constantHandle()
  {
    CallSiteCache handle = CallSiteCache.cells.get(7);
    if (handle == null)
    {
      try
      {
        handle = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(ResourceTask.class, "", constantType()), null);
      }
      catch (final ReflectiveOperationException exception)
      {
        handle = CallSiteCache.keep(7, null, CallSiteCache.failure(exception));
      }
      catch (final LinkageError throwable)
      {
        handle = CallSiteCache.keep(7, null, throwable);
      }
    }

    return (MethodHandle) handle.get();
  }

  /**
   * Lookup, call site, name and packed argument array in, the resolved value out as Object.
   */
  private final static strictfp MethodType constantType()
  {
    return MethodType.methodType(Object.class, new Class<?>[]
      { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
  }

  /**
   * Same pattern, cell 8.
   */
  private final static strictfp String stringSite6(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(8);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(8, null, throwable);
      }
    }

    try
    {
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Same pattern, cell 9.
   */
  private final static strictfp String stringSite7(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(9);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(9, null, throwable);
      }
    }

    try
    {
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Same pattern, cell 10; the constructor uses this one for the save directory name.
   */
  private final static strictfp String stringSite8(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(10);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(10, null, throwable);
      }
    }

    try
    {
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Same pattern, cell 11.
   */
  private final static strictfp String stringSite9(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(11);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(11, null, throwable);
      }
    }

    try
    {
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Same pattern, cell 12.
   */
  private final static strictfp String stringSite10(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(12);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(12, null, throwable);
      }
    }

    try
    {
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Same pattern, cell 13.
   */
  private final static strictfp String stringSite11(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(13);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(13, null, throwable);
      }
    }

    try
    {
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Same pattern, cell 14, the highest index in use.
   */
  private final static strictfp String stringSite12(final int arg0, final long arg1)
  {
    CallSiteCache siteCache;
    siteCache = CallSiteCache.cells.get(14);
    if (siteCache == null)
    {
      try
      {
        siteCache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (final LinkageError throwable)
      {
        siteCache = CallSiteCache.keep(14, null, throwable);
      }
    }

    try
    {
      return (java.lang.String) ((CallSite) siteCache.get()).getTarget().invokeExact(arg0, arg1);
    }
    catch (final Error | RuntimeException exception)
    {
      throw exception;
    }
    catch (final Throwable throwable)
    {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * A once-only result slot: holds either a linked value or the LinkageError from trying to link
   * it, and get hands back the value or throws the error.
   */
  private static final class CallSiteCache
  {
    /**
     * Fifteen cells cover indices 0 through 14 in use above; each index belongs to exactly one
     * method, so a new site needs both a fresh index and a larger array.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);

    final Object value;

    final LinkageError error;

    CallSiteCache(final Object value, final LinkageError error)
    {
      this.value = value;

      this.error = error;
    }

    /**
     * compareAndSet lets only the first writer fill a cell; a thread that loses the race gets the
     * stored entry back, so every thread uses the same site or the same error.
     */
    static CallSiteCache keep(final int index, final Object value, final LinkageError error)
    {
      cells.compareAndSet(index, null, new CallSiteCache(value, error));

      return cells.get(index);
    }

    /**
     * A kept error is thrown on every call, so a failed link is never retried.
     */
    Object get()
    {
      if (error != null)
      {
        throw error;
      }

      return value;
    }

    /**
     * Runs a bootstrap handle and checks what it returns: the result must be a CallSite whose
     * target type equals the requested type in arguments[2], otherwise ClassCastException or
     * WrongMethodTypeException is raised and wrapped.
     */
    static Object site(final MethodHandle bootstrapHandle, final Object... arguments)
    {
      try
      {
        final Object object = bootstrapHandle.invokeWithArguments(arguments);

        if (object instanceof CallSite == false)
        {
          throw new ClassCastException();
        }

        if (((CallSite) object).getTarget().type().equals(arguments[2]) == false)
        {
          throw new WrongMethodTypeException();
        }

        return object;
      }
      catch (final Error error)
      {
        throw error;
      }
      catch (final Throwable throwable)
      {
        // Errors pass through as they are; any other Throwable becomes a BootstrapMethodError with
        // it as the cause.
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Runs a bootstrap handle that takes a Lookup first and at least two parameters, then converts
     * its result to the class in arguments[2] through an identity handle; handles of any other
     * shape fail with BootstrapMethodError.
     */
    static Object constant(final MethodHandle bootstrapHandle, final Object... arguments)
    {
      try
      {
        if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class)
        {
          throw new BootstrapMethodError();
        }

        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrapHandle.invokeWithArguments(arguments));
      }
      catch (final Error error)
      {
        throw error;
      }
      catch (final Throwable throwable)
      {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Maps a reflective exception to the matching linkage error: a LinkageError cause is returned
     * as is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
     * become their Error counterparts and anything else becomes IncompatibleClassChangeError.
     * Example: a NoSuchMethodException with no cause yields a NoSuchMethodError whose cause is
     * that exception.
     */
    static LinkageError failure(final ReflectiveOperationException exception)
    {
      if (exception.getCause() instanceof LinkageError)
      {
        return (LinkageError) exception.getCause();
      }
      else
      {
        LinkageError error = new IncompatibleClassChangeError(exception.getMessage());

        if (exception instanceof IllegalAccessException)
        {
          error = new IllegalAccessError(exception.getMessage());
        }

        if (exception instanceof NoSuchMethodException)
        {
          error = new NoSuchMethodError(exception.getMessage());
        }

        if (exception instanceof NoSuchFieldException)
        {
          error = new NoSuchFieldError(exception.getMessage());
        }

        // The cause is the original exception's own cause when it has one, so the root failure
        // stays at the end of the chain.
        error.initCause(exception.getCause() == null ? exception : exception.getCause());

        return error;
      }
    }

    /**
     * Same generic trick as rethrowUnchecked: throws any Throwable without declaring it, for use
     * inside this nested class.
     */
    static <T extends Throwable> RuntimeException pass(final Throwable exception) throws T
    {
      throw (T) exception;
    }
  }
}
