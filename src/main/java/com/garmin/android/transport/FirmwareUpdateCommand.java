/*
 * Runs a firmware upload to a device as a state machine: encode, getLength, getFlags and
 * getTimeout all describe the message for the current state, and handleResponse moves the state on
 * from the device's reply. It reads product info and sends a handshake packet if the reported name
 * contains " SYS". It then reads product info again to choose the primary or backup image, starts
 * a region transfer, and streams the file as offset-tagged packets of up to 248 bytes, skipping
 * chunks that are entirely 0xFF. It ends with an end-of-region packet. The caller must alternate
 * encode and handleResponse on one instance, and updateProgress reads the counters the upload
 * fills in.
 */
package com.garmin.android.transport;

import com.garmin.android.command.CommandListener.CommandResult;
import com.garmin.android.command.Logger;
import com.garmin.android.command.Message;
import com.garmin.android.command.ProductInfoCommand;
import com.garmin.android.command.ResponseHandler;
import com.garmin.android.hud.HudException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FirmwareUpdateCommand implements Message, ResponseHandler {

	/**
	 * Bytes read per file chunk; FileChunk buffers are allocated at this capacity, so readChunk
	 * reads at most 254 bytes at a time.
	 */
	private static final int	MAX_DESC_SIZE												= 0x00fe;

	private static final int	MAX_FLASH_DATA_SIZE									= 0x00f8;

	/**
	 * Payload bytes per transmitted packet; equal to MAX_FLASH_DATA_SIZE, so a full packet exactly
	 * fills TxPacket.payload.
	 */
	private static final int	PKT_SIZE														= 0x00f8;

	private static final int	FIRMWARE_SEND_START_TIMEOUT					= 5000;

	private static final int	FIRMWARE_SEND_END_TIMEOUT						= 5000;

	/**
	 * Returned by getTimeout for the two waiting states, which send no payload.
	 */
	private static final int	DEVICE_REPLY_TIMEOUT								= 0;

	/**
	 * XmitPkt and FileTransfer alternate while data remains; Done and Error are final, and encode
	 * only logs in them.
	 */
	private enum State {
		None, SecBb, SecBbConfirm, StartRegionTransfer, WaitRegionStatusMessage, FileTransfer, XmitPkt, EndRegionTransfer, Done, Error
	}

	private State																			state;

	private ProductInfoCommand								productInfo;

	private Logger														logger;

	/**
	 * Sum of non-erased bytes from computeChecksum, or -1 when that scan throws; updateProgress
	 * treats any value of 0 or less as an unknown size.
	 */
	private long															firmwareSize;

	private String														primaryFirmwarePath;

	private String														backupFirmwarePath;

	/**
	 * Last reported percentage, or the last byte count when the size is unknown; set to -1 at
	 * upload start so the first updateProgress call always reports.
	 */
	private int																lastPercent;

	/**
	 * Elapsed milliseconds after which updateProgress reports again even if nothing changed.
	 */
	private int																nextReportTime;

	private RandomAccessFile	firmwareFile;

	/**
	 * Counted when a chunk is read, before its packets are acknowledged, and only for non-erased
	 * chunks.
	 */
	private int																bytesSent;

	private long															startTime;

	private enum ReadStatus {
		READ_OK, READ_ERR, READ_SEG, READ_BLNK, READ_ALL_ERASE, READ_EOF, READ_EOF_ERR
	}

	/**
	 * Its length counts bytes not yet copied into a packet, and holds -1 after readChunk reaches
	 * end of file.
	 */
	private FileChunk															chunk;

	/**
	 * encode zeroes its length once the packet is written, which tells handleResponse to start a
	 * new packet.
	 */
	private TxPacket															txPacket;

	private ReadStatus														readStatus;

	/**
	 * Set to the primary or backup path once the product name is checked; null until then.
	 */
	private String														firmwarePath;

	/**
	 * Index in chunk.data of the next byte to copy, kept across calls so a chunk split over two
	 * packets resumes where it stopped.
	 */
	private int																chunkOffset;

	private int																chunkSize;

	/**
	 * Starts in None, so the first encode sends a product info request. fqfnBackup may be null; a
	 * device in recovery mode then ends in Error.
	 */
	public FirmwareUpdateCommand(String fqfnPrimary, String fqfnBackup, Logger logger) {
		this.state = State.None;
		this.productInfo = new ProductInfoCommand();
		this.firmwareFile = null;
		this.chunk = null;
		this.txPacket = null;
		this.firmwarePath = null;
		this.chunkOffset = 0;
		this.backupFirmwarePath = null;
		this.firmwareSize = 0;

		this.logger = logger;
		this.primaryFirmwarePath = fqfnPrimary;
		this.backupFirmwarePath = fqfnBackup;
	}

	/**
	 * False for a new command and after it finishes; true for every state between.
	 */
	public boolean isInProgress() {
		return state != State.Done && state != State.None && state != State.Error;
	}

	public boolean isError() {
		return state == State.Error;
	}

	public boolean isDone() {
		return state == State.Done;
	}

	/**
	 * Fills the caller's Progress only when the percentage changes or more than a second has
	 * passed since the last report; otherwise the fields keep their earlier values.
	 */
	public void updateProgress(final Progress progress) {
		long time = System.nanoTime();
		if (firmwareSize > 0) {
			// Example: 500 of 1000 bytes gives 50.0 + 0.1, which truncates to 50.
			progress.percentComplete = (long) ((100.0 * bytesSent) / firmwareSize + 0.1);
			// nextReportTime is elapsed milliseconds plus 1000, so an unchanged percentage is
			// reported again about once a second.
			if (progress.percentComplete != lastPercent || (time - startTime) / 1000000 > nextReportTime) {
				lastPercent = (int) progress.percentComplete;
				nextReportTime = (int) ((time - startTime) / 1000000 + 1000);
				if (time == startTime) {
					progress.bytesPerSecond = 0;
				}
				else {
					// Example: 24800 bytes after 2 seconds gives 12400 bytes per second.
					progress.bytesPerSecond = (int) ((bytesSent) / ((time - startTime) / 1000000000.0f) + 0.5f);
				}
				progress.elapsedMs = (int) (((time - startTime) / 1000000.0f) + 0.5f);
				if (progress.bytesPerSecond == 0) {
					progress.remainingTime = 0;
				}
				else {
					// Seconds left at the current rate, for example (100000 - 24800) / 12400 =
					// 6.06, rounded to 6.
					progress.remainingTime = (int) (((float) (firmwareSize - bytesSent) / progress.bytesPerSecond) + 0.5f);
				}
			}
		}
		else {
			// With the size unknown, lastPercent stores the byte count instead, and only the rate
			// is updated.
			if (bytesSent != lastPercent || (time - startTime) / 1000000 > nextReportTime) {
				lastPercent = bytesSent;
				nextReportTime = (int) ((time - startTime) / 1000000 + 1000);
				if (time == startTime) {
					progress.bytesPerSecond = 0;
				}
				else {
					progress.bytesPerSecond = (int) ((bytesSent) / ((time - startTime) / 1000000000.0f) + 0.5f);
				}
			}
		}
	}

	@Override
	public ByteBuffer encode(final Transport outVisitor) {
		if (logger != null) {
			logger.debug("FirmwareUpdateCommand", ".serialize(): State [" + state.toString() + "]");
		}

		switch (state) {
		case None:
			return this.productInfo.encode(outVisitor);
		case SecBb:
			outVisitor.send(this);

			// Putting big-endian and reading back little-endian reverses the bytes, so the second
			// putInt writes 06 00 00 00; together with the 4 below this gives the 8 bytes that
			// getLength reports.
			final ByteBuffer pktIdBuffer = ByteBuffer.allocate(4);
			pktIdBuffer.putInt(6);
			pktIdBuffer.rewind();
			
			final ByteBuffer payloadIdBuffer = ByteBuffer.allocate(4);
			payloadIdBuffer.putInt(pktIdBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt());
			outVisitor.writeBuffer(0, payloadIdBuffer);
			
			final ByteBuffer cmdIdBuffer = ByteBuffer.allocate(4);
			cmdIdBuffer.putInt(4);
			cmdIdBuffer.rewind();
			
			final ByteBuffer payloadCmdBuffer = ByteBuffer.allocate(4);
			payloadCmdBuffer.putInt(cmdIdBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt());
			outVisitor.writeBuffer(4, payloadCmdBuffer);
			
			return outVisitor.getBuffer();
		case SecBbConfirm:
			return this.productInfo.encode(outVisitor);
		case StartRegionTransfer:
			outVisitor.send(this);
			
			// Same byte reversal for a short: the 2-byte field holds 14 in little-endian order.
			final ByteBuffer pktIdBuffer2 = ByteBuffer.allocate(2);
			pktIdBuffer2.putShort((short) 14);
			pktIdBuffer2.rewind();
			
			final ByteBuffer pktNumBuffer2 = ByteBuffer.allocate(2);
			pktNumBuffer2.putShort(pktIdBuffer2.order(ByteOrder.LITTLE_ENDIAN).getShort());
			outVisitor.writeBuffer(0, pktNumBuffer2);
			
			return outVisitor.getBuffer();
		// The waiting states have nothing to send and fall through to the null return.
		case WaitRegionStatusMessage:
			break;
		case FileTransfer:
			break;
		case XmitPkt:
			outVisitor.send(this);
			
			if (txPacket.length > 0) {
				final ByteBuffer startBuffer = ByteBuffer.allocate(4);

				// The file offset is truncated to int for the 4-byte little-endian start field.
				startBuffer.putInt((int) txPacket.startOffset);
				startBuffer.rewind();
				
				final ByteBuffer startBufferSink = ByteBuffer.allocate(4);
				startBufferSink.putInt(startBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt());
				outVisitor.writeBuffer(0, startBufferSink);
				
				// Only the filled part of the payload array is written after the offset.
				final ByteBuffer payloadBufferSink = ByteBuffer.wrap(txPacket.payload.array(), 0, txPacket.length);
				outVisitor.writeBuffer(0x0004, payloadBufferSink);
				// Marks the packet as sent; after this getLength reports 4, so getLength must be
				// read before encode.
				txPacket.length = 0;
			}
			else {
				if (logger != null) {
					logger.error("FirmwareUpdateCommand", ".serialize(): case XmitPkt: \"txPkt\" has invalid data");
				}
			}
			return outVisitor.getBuffer();
		case EndRegionTransfer:
			outVisitor.send(this);
			
			final ByteBuffer pktIdBuffer3 = ByteBuffer.allocate(2);
			pktIdBuffer3.putShort((short) 14);
			pktIdBuffer3.rewind();
			
			final ByteBuffer pktNumBuffer3 = ByteBuffer.allocate(2);
			pktNumBuffer3.putShort(pktIdBuffer3.order(ByteOrder.LITTLE_ENDIAN).getShort());
			outVisitor.writeBuffer(0, pktNumBuffer3);
			
			return outVisitor.getBuffer();
		case Done:
			if (logger != null) {
				logger.warn("FirmwareUpdateCommand", "serialize(): case Done: Firmware update already completed succesfully");
			}
			break;
		case Error:
			if (logger != null) {
				logger.error("FirmwareUpdateCommand", "serialize(): case Error: Firmware update already failed; The command can't be reused!");
			}
			break;
		}
		return null;
	}

	@Override
	public boolean isEqualTo(Message m) {
		return false;
	}

	@Override
	public int getType() {
		return 40;
	}

	@Override
	public String toString() {
		return "[FirmwareUpdateCommand] - State[" + state.toString() + "]";
	}

	@Override
	public int getLength() {
		// Each size matches what encode writes: two ints, one short, or a 4-byte offset plus
		// payload.
		int s = 0;

		switch (state) {
		case None:
			s = this.productInfo.getLength();
			break;
		case SecBb:
			s = 8;
			break;
		case SecBbConfirm:
			s = this.productInfo.getLength();
			break;
		case StartRegionTransfer:
			s = 2;
			break;
		case WaitRegionStatusMessage:
			s = 0;
			break;
		case FileTransfer:
			s = 0;
			break;
		case XmitPkt:
			s = 4 + txPacket.length;
			break;
		case EndRegionTransfer:
			s = 2;
			break;
		case Done:
		case Error:
		default:
			s = 0;
			break;
		}

		return s;
	}

	@Override
	public int getFlags() {
		int flags = 0;
		switch (state) {
		case None:
			flags = this.productInfo.getFlags();
			break;
		case SecBb:
			flags = 5462;
			break;
		case SecBbConfirm:
			flags = this.productInfo.getFlags();
			break;
		case StartRegionTransfer:
			flags = 75;
			break;
		case XmitPkt:
			flags = 36;
			break;
		case EndRegionTransfer:
			flags = 45;
			break;
		default:
			break;
		}
		return flags;
	}

	@Override
	public int getTimeout() {
		// The -2 default stays in place for SecBb, XmitPkt, Done and Error.
		int t = -2;

		switch (state) {
		case None:
			t = this.productInfo.getTimeout();
			break;
		case SecBb:
			break;
		case SecBbConfirm:
			t = this.productInfo.getTimeout();
			break;
		case StartRegionTransfer:
			t = FIRMWARE_SEND_START_TIMEOUT;
			break;
		case WaitRegionStatusMessage:
			t = DEVICE_REPLY_TIMEOUT;
			break;
		case FileTransfer:
			t = DEVICE_REPLY_TIMEOUT;
			break;
		case XmitPkt:
			break;
		case EndRegionTransfer:
			t = FIRMWARE_SEND_END_TIMEOUT;
			break;
		default:
			break;
		}

		return t;
	}

	@Override
	public CommandResult handleResponse(final int pktId, final long transactionId, final ByteBuffer packet) {
		boolean notInSysMode = false;

		if (logger != null) {
			logger.debug("FirmwareUpdateCommand", ".processResponse(): State [" + state.toString() + "]");
		}

		// Each labeled block is left by a break to the step that handles the response next;
		// leaving goToError ends in the error state.
		goToError: {
			checkUpdateMode: {
				transferFile: {
					regionTransferStatus: {
						switch (state) {
						case None:
							// A name containing " SYS" triggers the handshake. A parsed name
							// without it jumps straight to image selection, and a failed parse
							// goes to Error.
							if (this.productInfo.handleResponse(pktId, transactionId, packet) == CommandResult.COMMAND_SEND_OK
									&& this.productInfo.hasProductName()) {
								if (logger != null) {
									logger.debug("FirmwareUpdateCommand", ".processResponse(): Product description [" + productInfo.getProductName() + "]");
								}
								if (productInfo.getProductName().contains(" SYS")) {
									state = State.SecBb;
									return CommandResult.COMMAND_SEND_OK;
								}
								notInSysMode = true;
								if (logger != null) {
									logger.debug("FirmwareUpdateCommand", ".processResponse(): Not in SYS mode");
								}
							}
							if (notInSysMode) {
								break checkUpdateMode;
							}
							break goToError;
						case SecBb:
							// Only an acknowledgement with packet id 6 confirms the handshake.
							if (pktId == 6) {
								state = State.SecBbConfirm;
								return CommandResult.COMMAND_SEND_OK;
							}
							break goToError;
						case SecBbConfirm:
							// The second product info reply is parsed in the image selection code
							// after checkUpdateMode.
							break checkUpdateMode;
						case StartRegionTransfer:
							// An acknowledgement means a status packet follows; any other packet
							// is handled as the status itself.
							if (pktId == 6) {
								state = State.WaitRegionStatusMessage;
								return CommandResult.COMMAND_SEND_OK;
							}
							break regionTransferStatus;
						case WaitRegionStatusMessage:
							break regionTransferStatus;
						case FileTransfer:
						case XmitPkt:
							break transferFile;
						case EndRegionTransfer:
							if (pktId == 74) {
								if (packet.remaining() >= 2) {
									// order() changes the byte order of the caller's buffer as
									// well as the read here.
									final int errorCode = ByteSwapper.swapBytes(packet.order(ByteOrder.LITTLE_ENDIAN).getShort());
									switch (errorCode) {
									// Status 0 completes the upload; statuses 1 to 12 end it in
									// Error.
									case 0:
										state = State.Done;
										if (logger != null) {
											logger.debug("FirmwareUpdateCommand", ".processResponse(): End region transfer OK!");
										}
										return CommandResult.COMMAND_SEND_OK;
									case 1:
									case 2:
									case 3:
									case 4:
									case 5:
									case 6:
									case 7:
									case 8:
									case 9:
									case 10:
									case 11:
									case 12:
										state = State.Error;
										if (logger != null) {
											logger.error("FirmwareUpdateCommand", ".processResponse(): End region transfer failed with status: " + errorCode);
										}
										break goToError;
									default:
										break;
									}
								}
								break;
							}
							// A plain acknowledgement also completes the upload.
							if (pktId == 6) {
								state = State.Done;
								if (logger != null) {
									logger.debug("FirmwareUpdateCommand", ".processResponse(): End region transfer SUCCESS!");
								}
								return CommandResult.COMMAND_SEND_OK;
							}
							break goToError;
						// Replies in Done go to the common success return.
						case Done:
							break;
						case Error:
							if (logger != null) {
								logger.debug("FirmwareUpdateCommand", ".processResponse(): Firmware update command in error state!");
							}
							return CommandResult.UNKNOWN;
						default:
							break goToError;
						}

						if (logger != null) {
							logger.debug("FirmwareUpdateCommand", ".processResponse(): Firmware update DONE!");
						}
						return CommandResult.COMMAND_SEND_OK;
					}

					// Only status 0 moves on to FileTransfer. Statuses 1 to 12, other values, a
					// short packet or a different id all leave the state unchanged and reach
					// goToError.
					if (pktId == 74 && packet.remaining() >= 2) {
						final int errorCode = ByteSwapper.swapBytes(packet.order(ByteOrder.LITTLE_ENDIAN).getShort());
						switch (errorCode) {
						case 0:
							state = State.FileTransfer;
							if (logger != null) {
								logger.debug("FirmwareUpdateCommand", ".processResponse(): Prepare/start region transfer SUCCESS");
							}
							break;
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						case 12:
							if (logger != null) {
								logger.error("FirmwareUpdateCommand", ".processResponse(): Prepare/start region transfer failed: " + errorCode);
							}
							break;
						default:
							break;
						}
					}
					if (state != State.FileTransfer) {
						break goToError;
					}
				}

				if (state == State.FileTransfer) {
					// A null file means this is the first chunk request, so the counters, buffers
					// and file are set up once here.
					if (firmwareFile == null) {
						if (logger != null) {
							logger.debug("FirmwareUpdateCommand", ".processResponse(): Initialize file upload process!");
						}

						startTime = System.nanoTime();

						txPacket = new TxPacket();
						chunk = new FileChunk();

						txPacket.length = 0;
						chunk.length = 0;
						chunk.offset = 0;

						lastPercent = -1;
						nextReportTime = -1;
						bytesSent = 0;

						try {
							// firmwarePath was set during image selection; failing to open it goes
							// to Error.
							firmwareFile = new RandomAccessFile(this.firmwarePath, "r");

							// Size of the data to upload, used for progress reporting
							firmwareSize = computeChecksum(firmwareFile);
						}
						catch (IOException e) {
							if (logger != null) {
								logger.error("FirmwareUpdateCommand", ".processResponse(): Fail to open file: \"" + firmwarePath + "\"; Exception: " + e.getMessage());
							}
							break goToError;
						}
						catch (FirmwareFileException e) {
							// size unknown
							firmwareSize = -1;
						}
					}
				}
				else if (pktId != 6) {
					if (logger != null) {
						logger.error("FirmwareUpdateCommand", ".processResponse(): Wrong pktId: " + pktId);
					}
					break goToError;
				}

				try {
					readLoop:
					while ((state == State.XmitPkt && chunk.length > 0) || firmwareFile.getFilePointer() < firmwareFile.length()) {
						if (state == State.FileTransfer) {
							// readChunk itself skips erased chunks, so only READ_OK or READ_EOF
							// comes back from it.
							readStatus = readChunk(firmwareFile, chunk, (short) MAX_DESC_SIZE);
							if (readStatus != ReadStatus.READ_OK) {
								if (readStatus != ReadStatus.READ_EOF) {
									state = State.Error;
									if (logger != null) {
										logger.error("FirmwareUpdateCommand", ".processResponse(): Bad status after reading FW file chunk: " + readStatus.toString());
									}
									return CommandResult.COMMAND_RECEIVE_FAIL_PARSING_RESPONSE;
								}
								// At end of file the loop ends, and any partial packet is sent
								// below.
								break;
							}
							bytesSent += chunk.length;
						}

						if (state == State.FileTransfer) {
							// A packet carries a single start offset, so it must be contiguous.
							// Example: a 6-byte packet starting at 248 ends at 254; if the chunk
							// at 254 was erased, the next chunk is at 508, so the pending packet
							// is sent alone.
							if ((txPacket.length != 0)
									&& ((txPacket.startOffset + txPacket.length) != chunk.offset)) {
								// chunk offset is disjointed, send what we have first
								chunkOffset = 0;
								// After the acknowledgement, state XmitPkt with chunk.length above
								// 0 re-enters the loop without reading, and copies the waiting
								// chunk from its first byte.
								state = State.XmitPkt;
								return CommandResult.COMMAND_SEND_OK;
							}

							chunkOffset = 0;
						}

						// Example: a 254-byte chunk fills 248 bytes and is sent; after the
						// acknowledgement the remaining 6 bytes start a new packet at offset 248,
						// and the next chunk supplies 242 more.
						do {
							// An emptied chunk sends control back to reading, and continue
							// re-tests the loop condition, so at end of file the loop exits.
							if (chunk.length == 0) {
								state = State.FileTransfer;
								continue readLoop;
							}

							// Copies the smaller of the room left in the packet and the bytes left
							// in the chunk.
							if ((PKT_SIZE - txPacket.length) < chunk.length) {
								chunkSize = PKT_SIZE - txPacket.length;
							}
							else {
								chunkSize = chunk.length;
							}

							// The packet's start offset is fixed by its first byte.
							if (txPacket.length == 0) {
								// first fill in the new packet
								txPacket.startOffset = chunk.offset + chunkOffset;
							}

							// Positions the payload after the bytes already copied, so the copy
							// appends rather than overwrites.
							txPacket.payload.position(txPacket.length);
							txPacket.payload.put(ByteBuffer.wrap(chunk.data.array(),chunkOffset, chunkSize));

							chunk.length -= chunkSize;
							chunkOffset += chunkSize;
							txPacket.length += chunkSize;
						}
						while (txPacket.length != PKT_SIZE);

						// Reached only when the packet holds exactly PKT_SIZE bytes.
						state = State.XmitPkt;
						return CommandResult.COMMAND_SEND_OK;
					}

					// reached EOF
					if (txPacket.length > 0) {
						state = State.XmitPkt;
						return CommandResult.COMMAND_SEND_OK;
					}

					// there is nothing more to upload - encode and send the end of file message
					state = State.EndRegionTransfer;
				}
				catch (IOException e) {
					if (logger != null) {
						logger.error("FirmwareUpdateCommand", ".processResponse(): Exception while processing file chunck: " + e.getMessage());
					}
				}

				// Reached at end of upload or after an IOException; the file is closed in both
				// cases.
				try {
					firmwareFile.close();
				}
				catch (IOException e) {
				}
				firmwareFile = null;

				// After an IOException the state is still FileTransfer or XmitPkt, so control goes
				// to Error.
				if (state == State.EndRegionTransfer) {
					return CommandResult.COMMAND_SEND_OK;
				}
				break goToError;
			}

			// Without the " SYS" handshake the name parsed from the first reply is used again;
			// otherwise this reply is parsed.
			if (notInSysMode
					|| (this.productInfo.handleResponse(pktId, transactionId, packet) == CommandResult.COMMAND_SEND_OK
							&& this.productInfo.hasProductName())) {
				// "GHUD BB2" is checked first because it also contains "GHUD BB".
				if (productInfo.getProductName().contains("GHUD BB2")) {
					// HUD is in firmware update mode, use the primary image
					if (logger != null) {
						logger.debug("FirmwareUpdateCommand", ".processResponse(): HUD is in SYSBB2 mode (firmware update mode)");
					}
					this.firmwarePath = primaryFirmwarePath;
					state = State.StartRegionTransfer;
					return CommandResult.COMMAND_SEND_OK;
				}
				if (productInfo.getProductName().contains("GHUD BB")) {
					// HUD is in recovery mode, attempt update using the backup image
					if (logger != null) {
						logger.debug("FirmwareUpdateCommand", ".processResponse(): HUD is in SYSBB mode (firmware update recovery)");
					}
					// Recovery mode needs the backup image; without it the command fails at once.
					if (backupFirmwarePath != null) {
						this.firmwarePath = backupFirmwarePath;
						state = State.StartRegionTransfer;
						return CommandResult.COMMAND_SEND_OK;
					}
					if (logger != null) {
						logger.error("FirmwareUpdateCommand", ".processResponse(): Epic FAIL: HUD is in backup mode and the backup firmware file is not available");
					}
					state = State.Error;
					return CommandResult.COMMAND_RECEIVE_FAIL_PARSING_RESPONSE;
				}
			}
		}

		// Reached by every break out of goToError; the file is closed so a failed command does not
		// keep it open.
		if (logger != null) {
			logger.error("FirmwareUpdateCommand", ".processResponse(): Going in Error state!");
		}
		state = State.Error;
		if (firmwareFile != null) {
			try {
				firmwareFile.close();
			}
			catch (IOException e) {
			}
			firmwareFile = null;
		}
		return CommandResult.COMMAND_RECEIVE_FAIL_PARSING_RESPONSE;
	}

	/**
	 * Reads up to maxChunkSize bytes from the current file position into chunk, repeating past
	 * chunks made up only of 0xFF, and returns READ_OK or READ_EOF.
	 */
	private ReadStatus readChunk(final RandomAccessFile file, final FileChunk chunk, short maxChunkSize) throws IOException {
		ReadStatus rval;
		ByteBuffer tmp = ByteBuffer.allocate(chunk.data.capacity());

		if (MAX_DESC_SIZE > chunk.data.capacity()) {
			maxChunkSize = (short) chunk.data.capacity();
		}

		// chunks that are entirely erased (0xFF) are skipped
		do {
			// The offset is taken before the read, so it names the chunk's first byte.
			chunk.offset = file.getFilePointer();
			// RandomAccessFile.read returns -1 at end of file, so chunk.length can become -1.
			chunk.length = file.read(chunk.data.array(), 0, maxChunkSize);

			if (chunk.length > 0) {
				// checking if the buffer contains only 0xFF
				for (int i = 0; i < chunk.length; ++i) {
					// Builds a run of 0xFF as long as the bytes just read to compare against.
					tmp.put(i, (byte) 0xFF);
				}
				// Equal-length buffers compare as 0 only if every byte matches, meaning the chunk
				// is entirely 0xFF.
				if (ByteBuffer.wrap(tmp.array(), 0, chunk.length).compareTo(ByteBuffer.wrap(chunk.data.array(), 0, chunk.length)) == 0) {
					rval = ReadStatus.READ_ALL_ERASE;
				}
				else {
					rval = ReadStatus.READ_OK;
				}
			}
			else {
				rval = ReadStatus.READ_EOF;
			}
		}
		while (rval == ReadStatus.READ_ALL_ERASE);
		return rval;
	}

	/**
	 * Returns the number of bytes in non-erased chunks, not a checksum. It reads from offset 0
	 * with the same 254-byte boundaries as the upload, so it skips the same chunks, and bytesSent
	 * ends equal to its result. Example: a 600-byte file read as 254, 254 and 92 bytes, with the
	 * middle chunk erased, gives 346.
	 */
	private long computeChecksum(final RandomAccessFile file) throws IOException, FirmwareFileException {
		FileChunk chunk = new FileChunk();
		long cksum = 0;
		ReadStatus status;

		chunk.length = 0;
		chunk.offset = 0;

		// The caller's file position is saved and restored at the end, so the upload still starts
		// where it was.
		final long origFP = file.getFilePointer();
		file.seek(0);

		do {
			status = readChunk(file, chunk, (short) MAX_DESC_SIZE);

			if (status == ReadStatus.READ_OK) {
				cksum += chunk.length;
			}
		}
		while ((status == ReadStatus.READ_OK) && (file.getFilePointer() < file.length()));

		if (status == ReadStatus.READ_ERR) {
			throw new FirmwareFileException("PS_FILE_CKSM_ERR", this.logger);
		}

		if (status == ReadStatus.READ_EOF_ERR) {
			throw new FirmwareFileException("PS_FILE_EOF_ERR", this.logger);
		}

		// the result is only valid once the end of the file was reached
		if ((status != ReadStatus.READ_EOF) && (file.getFilePointer() < file.length())) {
			cksum = 0;
		}

		file.seek(origFP);

		return cksum;
	}

	/**
	 * Holds one chunk read by readChunk, with the file offset of its first byte.
	 */
	private final static class FileChunk {
		/* offset into file */
		long				offset;

		/* number of bytes read into data */
		int					length;

		/* read buffer */
		ByteBuffer	data	= ByteBuffer.allocate(MAX_DESC_SIZE);
	}

	/**
	 * One outgoing packet: the file offset of its first byte and up to 248 payload bytes, with
	 * length counting the filled part.
	 */
	private final static class TxPacket {
		long				startOffset;
		ByteBuffer	payload	= ByteBuffer.allocate(MAX_FLASH_DATA_SIZE);
		int					length;
	}

	/**
	 * elapsedMs is in milliseconds; remainingTime is in seconds, since it is bytes divided by
	 * bytes per second.
	 */
	public static final class Progress {
		public int				elapsedMs						= 0;
		public int				remainingTime				= 0;
		public int				bytesPerSecond			= 0;
		public long				percentComplete					= 0;
	}

	/**
	 * Thrown by computeChecksum; handleResponse catches it and treats the size as unknown.
	 */
	private static final class FirmwareFileException extends HudException {

		public FirmwareFileException(String message, Logger logger) {
			super(message, logger);
		}

	}
}
