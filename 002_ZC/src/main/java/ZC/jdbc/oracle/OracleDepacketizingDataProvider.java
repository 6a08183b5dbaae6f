package ZC.jdbc.oracle;

import ZC.util.UtilBufferedDataProvider;
import ZC.util.UtilDataProvider;
import ZC.util.UtilDepacketizingDataProvider;
import ZC.util.UtilException;

import java.io.IOException;
import java.net.Socket;

public class OracleDepacketizingDataProvider
   extends UtilDepacketizingDataProvider {

   private static String footprint = "$Revision:   3.3  $";

   int FullReplySize = 0;
   public int FullPacketSize;
   /**
    * Starts at 2047. signalEndOfPacket may raise it up to a received size below 2048.
    */
   private int maxPacketSize = 2047;
   private int NSPacketType;
   private byte [] header = new byte [8];
   /**
    * Set after each packet ends, so that the next start reads a fresh header from the stream.
    */
   private boolean PiggybackedPacketComing = false;
   /**
    * True while empty() skips packets, so signalStartOfPacket does not read a header that empty()
    * reads itself.
    */
   private boolean cleaningup = false;
   private Socket ourSocket;

   public OracleDepacketizingDataProvider(UtilDataProvider dp)
   {
      super(dp);
   }

   public void setMaxPacketSize(int maxSize) {
      maxPacketSize = maxSize;
   }

   public void setSocket(Socket skt) {
      ourSocket = skt; 
   }

   public void receive()
   throws UtilException
   {
      // The piggyback flag is cleared before reading so that a new reply always begins with its
      // own header here.
      super.receive();

      PiggybackedPacketComing = false;

      // 8 byte header: packet size in the first two bytes, packet type at offset 4
      dataProvider.getArrayOfBytes(header, 0, 8);

      NSPacketType = header[4];
      // Size is big-endian in bytes 0 and 1: 0x08 0x00 gives 2048.
      FullPacketSize = ((header[0] & 0xff) << 8) + (header[1] & 0xff);
      // A header-only packet is opened and closed at once with a payload of 0.
      if ( FullPacketSize == 8 )
      {
        signalStartOfPacket();
        signalEndOfPacket();
        packetSize = FullPacketSize - 8;
      }
      else
        setPacketSize(FullPacketSize - 8);

   }

   public void setNSPTPacketType(int npt ) {
      NSPacketType = npt;
   }

   public int getNSPTPacketType() {
      return NSPacketType;
   }

   public void signalStartOfPacket()
   throws UtilException
   {
      if (PiggybackedPacketComing && !cleaningup)
      {
         dataProvider.getArrayOfBytes( header, 0, 8 );
         NSPacketType = header[4];
         // data packets carry two extra flag bytes after the header
         if (NSPacketType == 6)
         {
            dataProvider.getByte();
            dataProvider.getByte();
         }
         FullPacketSize = ((header[0] & 0xff) << 8) + (header[1] & 0xff);
         // 10 covers the 8 header bytes and the 2 flag bytes; other packets have only the header.
         setPacketSize(FullPacketSize - ((NSPacketType == 6) ? 10 : 8));
      } else {
         FullReplySize = 0;
      }
      PiggybackedPacketComing = false;
   }

   protected void signalEndOfPacket()
   throws UtilException
   {
      numBytesReadFromCurrentPacket = 0;
      PiggybackedPacketComing = true;

      // A packet shorter than the maximum is taken as the last one of the reply.
      if (FullPacketSize < maxPacketSize)
      {
         noMoreDataToRead = true;
      } else {
         /*
         * Raise the maximum packet size for packets below 2048 bytes.
         */
         if ((FullPacketSize > maxPacketSize) &&
            (FullPacketSize < 2048))
         {
            maxPacketSize = FullPacketSize;
         }

         /*
         * Find out if there is more data waiting.
         */

         try
         {
            // Data already buffered means more packets follow, with no need to poll the socket.
            if (!((UtilBufferedDataProvider) dataProvider).isCacheEmpty())
            {
               noMoreDataToRead = false;
            } else {
               /*
                * Sleep for a bit to let any remaining data be read.
                */
               try
               {
                  Thread.sleep(1);
               } catch (InterruptedException ie) {
                  Thread.currentThread().interrupt();
               }

               if ( ourSocket.getInputStream().available() > 0 )
               {
                  noMoreDataToRead = false;
               } else {
                  /*
                  * Sleep again for a bit to let any remaining data be read.  This
                  * time, do exponential backoff, stopping after about 10 seconds.
                  */
                  int totalSlept = 0;
                  int sleepCount = 1;

                  try
                  {
                     // Each check comes before the next doubled sleep (2, 4, ..., 8192 ms), so the
                     // loop ends once the total reaches 16382.
                     Thread.sleep( sleepCount );
                  } catch (InterruptedException ie) {
                     Thread.currentThread().interrupt();
                  }

                  while ((totalSlept < 10000) &&
                  (ourSocket.getInputStream().available() == 0))
                  {
                     sleepCount *= 2;
                     totalSlept += sleepCount;
                     try
                     {
                        Thread.sleep( sleepCount );
                     } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        break;
                     }
                  }
                  if ( ourSocket.getInputStream().available() > 0 )
                  {
                     noMoreDataToRead = false;
                  } else {
                     noMoreDataToRead = true;
                  }
               }
            }
         }catch (IOException e ) {
                 noMoreDataToRead = true;
         }
      }
      FullReplySize += FullPacketSize;
   }

   /*
   Empty out the pending data so the next reply from the server will be
   read cleanly.
   */
   public void empty()
   throws UtilException
   {
      if (noMoreDataToRead)
         return;

      /*
       * If this is a regular, piggybacked packet, we know that we have
       * all the data that we want to read.
       */
      if (PiggybackedPacketComing && (FullPacketSize != maxPacketSize))
         return;
      int numBytesLeftInCurrentRead = packetSize - numBytesReadFromCurrentPacket;

      // Nothing is drained if more bytes were read than the packet claims.
      if (numBytesLeftInCurrentRead < 0)
         return;

      byte [] buf = new byte[numBytesLeftInCurrentRead];
      getArrayOfBytes(buf, 0, numBytesLeftInCurrentRead);

      /*
       * Ok, there might be more bytes coming from the Oracle server.
       */

      if  (FullPacketSize == maxPacketSize)
      {

         int nextPacketSize = FullPacketSize;
         cleaningup = true;

         // Full-size packets mean more follow, so whole packets are skipped until a shorter one
         // arrives or no data is left.
         while (( nextPacketSize == maxPacketSize ) && (!noMoreDataToRead))
         {

            dataProvider.getArrayOfBytes( header, 0, 8 );

            nextPacketSize = ((header[0] & 0xff) << 8) + (header[1] & 0xff);
            int numBytesToRead = nextPacketSize - 8;
             buf = new byte [numBytesToRead];
            getArrayOfBytes(buf, 0, numBytesToRead );
         }
         cleaningup = false;
      }
   }

}
