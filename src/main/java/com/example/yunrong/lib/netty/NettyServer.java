/*
 * Runs a TCP server on port 8888 that turns scale data into weight events. For each accepted
 * connection it builds a pipeline of two handlers: a decoder, chosen by class name from the weight
 * settings and created by reflection, followed by BigDecimalWeightHandler. The constructor calls
 * nettyServer, which binds the port and keeps the channel's close future, and start waits on that
 * future on a new thread so the caller is not blocked. changeDecoder stops the event loops and
 * binds again, so later connections get whatever decoder the settings name at that time. The
 * fields are set only by nettyServer, and stopNettyServer and start read them.
 */
package com.example.yunrong.lib.netty;

import android.text.TextUtils;

import com.elvishew.xlog.XLog;
import com.example.yunrong.lib.netty.handler.BigDecimalWeightHandler;
import com.example.yunrong.lib.weight.WeightUtil;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class NettyServer {
   
    private NioEventLoopGroup selectorGroup;
    private NioEventLoopGroup workerGroup;
    private ChannelFuture channelFuture;


    public NettyServer() throws InterruptedException {
        nettyServer();
    }
    public void onExit() {
        stopNettyServer();
    }

    /**
     * Shuts down the acceptor group, then the worker group, waiting for each in turn, then waits
     * for the server channel to close; an interrupt is printed and skips the remaining waits.
     */
    public void stopNettyServer() {
        XLog.i("Terminating Netty server...");
        try {
            selectorGroup.shutdownGracefully().sync();
            workerGroup.shutdownGracefully().sync();
            channelFuture.channel().closeFuture().sync();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

     /** Waits on a background thread until the server channel is closed. */
     public void start() throws InterruptedException {
        new Thread(() -> {
            try {
                channelFuture.sync();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }
    public void changeDecoder() throws InterruptedException {
        stopNettyServer();
        nettyServer();
        start();
    }
    /**
     * Adds a new handler named "decoder", built by calling the class's first public constructor
     * with no arguments. A null or empty name, a class that is not a ChannelHandler, or a caught
     * reflection failure leaves only the weight handler in the pipeline.
     */
    private void addDecoderByReflect(ChannelPipeline pipe, String clazz) {
       Object decoder = null;
        if (TextUtils.isEmpty(clazz)) {
            return;
        }
        Constructor<?>[] cts;
        try {
            Class<?> c = Class.forName(clazz);
            cts = c.getConstructors();
            decoder = cts[0].newInstance();
            if (decoder instanceof ChannelHandler){
                ChannelHandler h = (ChannelHandler) decoder;
                pipe.addLast("decoder", h);
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void nettyServer() throws InterruptedException {
        selectorGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup(1);
        ServerBootstrap b = new ServerBootstrap();
        b.group(selectorGroup, workerGroup);
        b.channel(NioServerSocketChannel.class);
        b.localAddress(8888);
        b.option(ChannelOption.SO_KEEPALIVE, true);
        b.option(ChannelOption.SO_REUSEADDR, true);
        b.option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT);
          b.childHandler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {

                addDecoderByReflect(ch.pipeline(), WeightUtil.getSetWeight().decoderClassName);
                ch.pipeline().addLast(new BigDecimalWeightHandler());
            }
        });
        // sync blocks until the port is bound and rethrows a bind failure to the caller.
        ChannelFuture f = b.bind().sync();
       XLog.i("Server launched, listening port: {}",f.channel().localAddress());
        channelFuture = f.channel().closeFuture();
    }
}
