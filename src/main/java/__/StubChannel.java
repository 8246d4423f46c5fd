/*
 * A Netty Channel that performs no I/O and keeps no state. Every future, promise, pipeline,
 * config, address and event-loop accessor returns null. Every state check (isOpen, isActive,
 * isRegistered, isWritable, hasAttr) returns false, and the ids, creation time and comparisons are
 * zero. Only attr builds an object, a fresh StubAttribute that keeps no values. Callers that chain
 * on a returned future would get a NullPointerException.
 */
package __;

import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelConfig;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelMetadata;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelProgressivePromise;
import io.netty.channel.ChannelPromise;
import io.netty.channel.EventLoop;
import io.netty.util.Attribute;
import io.netty.util.AttributeKey;

import java.net.SocketAddress;

final class StubChannel implements Channel {
   /**
    * The server that created this channel through createChannel.
    */
   StubServer owner;
   public static boolean disabled;

   StubChannel(StubServer owner) {
      this.owner = owner;
   }

   public boolean hasAttr(AttributeKey key) {
      // This reports false even after attr has been called, because no attribute is ever stored.
      return (2106438647 ^ 2106438647) != 0;
   }

   @Override
   public Attribute attr(AttributeKey key) {
      // Each call builds a new StubAttribute, so two calls with the same key return distinct
      // objects.
      return new StubAttribute(this);
   }

   public int compare(Channel other) {
      return -1046468484 ^ -1046468484;
   }

   public ChannelProgressivePromise newProgressivePromise() {
      return null;
   }

   public ChannelPromise newPromise() {
      return null;
   }

   public ChannelMetadata metadata() {
      return null;
   }

   @Override
   public SocketAddress localAddress() {
      return null;
   }

   public Channel read() {
      return null;
   }

   public boolean isRegistered() {
      return (70162304 ^ 70162304) != 0;
   }

   public ChannelFuture connect(SocketAddress address) {
      return null;
   }

   public ChannelFuture newFailedFuture(Throwable cause) {
      return null;
   }

   public ChannelFuture newSucceededFuture() {
      return null;
   }

   @Override
   public SocketAddress remoteAddress() {
      return null;
   }

   @Override
   public EventLoop eventLoop() {
      return null;
   }

   public boolean isWritable() {
      return (-599519834 ^ -599519834) != 0;
   }

   public ChannelFuture disconnect(ChannelPromise promise) {
      return null;
   }

   public ChannelFuture writeAndFlush(Object msg, ChannelPromise promise) {
      return null;
   }

   public ChannelPromise voidPromise() {
      return null;
   }

   public ChannelFuture bind(SocketAddress address) {
      return null;
   }

   public long longId() {
      return 0L;
   }

   public long creationTime() {
      return 0L;
   }

   public int compareTo(Channel other) {
      // Every pair of stub channels compares equal, so a sorted set would keep only one of them.
      return this.compare(other);
   }

   public boolean isActive() {
      return (-797810360 ^ -797810360) != 0;
   }

   @Override
   public Channel flush() {
      return null;
   }

   public Channel parent() {
      return null;
   }

   public ChannelFuture close(ChannelPromise promise) {
      return null;
   }

   public ChannelFuture write(Object msg, ChannelPromise promise) {
      return null;
   }

   @Override
   public ChannelFuture writeAndFlush(Object msg) {
      return null;
   }

   public ChannelFuture connect(SocketAddress remoteAddress, SocketAddress localAddress) {
      return null;
   }

   public ChannelFuture connect(SocketAddress address, ChannelPromise promise) {
      return null;
   }

   @Override
   public ChannelConfig config() {
      return null;
   }

   public ByteBufAllocator alloc() {
      return null;
   }

   public ChannelFuture write(Object msg) {
      return null;
   }

   public Channel.Unsafe unsafe() {
      return null;
   }

   public ChannelFuture connect(SocketAddress remoteAddress, SocketAddress localAddress, ChannelPromise promise) {
      return null;
   }

   public ChannelFuture disconnect() {
      return null;
   }

   public ChannelFuture closeFuture() {
      return null;
   }

   public ChannelFuture deregister(ChannelPromise promise) {
      return null;
   }

   public ChannelFuture bind(SocketAddress address, ChannelPromise promise) {
      return null;
   }

   @Override
   public ChannelPipeline pipeline() {
      return null;
   }

   @Override
   public boolean isOpen() {
      // Because isOpen is false, code that checks it before writing skips this channel.
      return (-1585799006 ^ -1585799006) != 0;
   }

   public ChannelFuture deregister() {
      return null;
   }

   @Override
   public ChannelFuture close() {
      return null;
   }
}
