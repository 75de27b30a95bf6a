/*
 * Drives the player screen from ExoPlayer callbacks, routing each one to either a detail fragment
 * or a full-screen player activity depending on `kind`. Every override first calls the default
 * `Player.Listener` implementation, and only three carry extra behaviour: playback-state changes,
 * player errors and position discontinuities. On READY it builds a subtitle list from the track
 * selector's mapped track info once per owner, pushes it into a bottom sheet, and relies on a flag
 * on the owner (`needsReload` or `subtitlesListed`) to skip the rebuild on later READY events. It
 * also writes the owner's playback state, toggles the loading spinner and the play/pause buttons,
 * and falls back to another server or an error view when playback fails.
 */
package unnamed

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoSize
import com.bribevex.R
import com.bribevex.mainapp.main.bottomsheet.subtitle.SubtitlesBottomSheetFragment
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.player.PlayerActivity
import java.util.Locale

/**
 * `kind` picks the owner type: 0 means `owner` is cast to `DetailFragment`, and any other value
 * casts it to `PlayerActivity`. The cast happens at each use with `as`, so passing an owner of the
 * other type makes the first callback that touches it throw `ClassCastException`. Both values are
 * fixed at construction, so one instance always serves a single owner.
 */
class PlayerEventRouter(
    val owner: Any,
    val kind: Int,
) : Player.Listener, SeekProcessedListener {
    /**
     * Both branches run the same default callback, so this override, like the other pure
     * pass-through ones below, behaves identically for every `kind`.
     */
    override fun onCues(timeText: CueGroup) {
        when (kind) {
            0 -> super.onCues(timeText)
            else -> super.onCues(timeText)
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {
        when (kind) {
            0 -> super.onPositionDiscontinuity(reason)
            else -> super.onPositionDiscontinuity(reason)
        }
    }

    override fun onCues(cues: MutableList<Cue>) {
        when (kind) {
            0 -> super.onCues(cues)
            else -> super.onCues(cues)
        }
    }

    override fun onPlayWhenReadyChanged(value: Boolean, reason: Int) {
        when (kind) {
            0 -> super.onPlayWhenReadyChanged(value, reason)
            else -> super.onPlayWhenReadyChanged(value, reason)
        }
    }

    /**
     * Maps the ExoPlayer state constant onto the owner's own `PlaybackState` and updates the UI to
     * match. Only READY does real work: an optional subtitle rebuild, then the resume seek, then
     * the play/pause button state. States outside the four handled constants fall through with no
     * effect beyond the super call.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (kind) {
            0 -> {
                super.onPlaybackStateChanged(playbackState)
                val f = owner as DetailFragment
                // This returns early, after the super call, once the fragment is detached or its
                // view is gone, so none of the view lookups below run against a dead view
                // hierarchy.
                if (f.isDetached || f.isViewDestroyed) {
                    return
                }
                when (playbackState) {
                    Player.STATE_IDLE -> f.playbackState = PlaybackState.IDLE
                    // BUFFERING shows the spinner; it is hidden again only on the READY path, or
                    // on error in the activity branch.
                    Player.STATE_BUFFERING -> {
                        f.playbackState = PlaybackState.BUFFERING
                        f.view?.findViewById<ProgressBar>(R.id.loading_video)?.let { pb ->
                            pb.show()
                        }
                    }

                    Player.STATE_READY -> {
                        // `needsReload` is the gate: once a non-empty subtitle list has been built
                        // it stays true, and every later READY skips straight to the spinner and
                        // button handling below.
                        if (!f.needsReload) {
                            // The "Off" entry is always placed first; the discovered tracks are
                            // appended after it, so index 0 of the final list is the disable
                            // option.
                            val subtitlesList = mutableListOf(
                                SubtitleItem("Off", "Off", "Off", null, null, null, null)
                            )
                            val subtitles = mutableListOf<SubtitleItem>()
                            // With no selector or no mapped info yet, the whole rebuild is skipped
                            // and `needsReload` is left unchanged, so the next READY tries again.
                            val mappedTrackInfo = f.trackSelector?.getCurrentMappedTrackInfo()
                            mappedTrackInfo?.let { info ->
                                for (rendererIndex in 0 until info.rendererCount) {
                                    val rendererType = info.getRendererType(rendererIndex)
                                    val trackGroups = info.getTrackGroups(rendererIndex)
                                    for (groupIndex in 0 until trackGroups.length) {
                                        val group = trackGroups[groupIndex]
                                        for (trackIndex in 0 until group.length) {
                                            val name = DefaultTrackNameProvider(f.resources).getTrackName(group.getFormat(trackIndex))
                                            // Only tracks on a text renderer count, and tracks
                                            // whose display name equals the library's "unknown"
                                            // label are dropped, so unlabeled text tracks never
                                            // appear in the sheet.
                                            if (rendererType == C.TRACK_TYPE_TEXT &&
                                                name != f.getString(R.string.exo_track_unknown)
                                            ) {
                                                val lang = DefaultTrackNameProvider(f.resources).getTrackName(group.getFormat(trackIndex))
                                                // Each item keeps both override forms (the legacy
                                                // `SelectionOverride` by group and track index, and
                                                // `TrackSelectionOverride` on the group) plus the
                                                // renderer index and group array. The third argument
                                                // is the name's first character lowercased, e.g.
                                                // "English" gives "e", and an empty name gives "".
                                                subtitles.add(
                                                    SubtitleItem(
                                                        lang,
                                                        lang,
                                                        if (lang.isEmpty()) "" else lang.substring(0, 1).lowercase(Locale.getDefault()),
                                                        rendererIndex,
                                                        trackGroups,
                                                        DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex),
                                                        TrackSelectionOverride(group, trackIndex)
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                // Items are grouped by their `language` property, and inside each
                                // group the label becomes that key plus a 1-based position. For
                                // example, two items whose language is "English" are labelled
                                // "English 1" and "English 2"; a lone track still gets a " 1"
                                // suffix.
                                val grouped = mutableMapOf<String?, MutableList<SubtitleItem>>()
                                subtitles.forEach { item ->
                                    val list = grouped.getOrPut(item.language) { mutableListOf() }
                                    list.add(item)
                                }
                                grouped.forEach { (lang, items) ->
                                    items.forEachIndexed { i, item -> item.label = "$lang ${i + 1}" }
                                }
                                // Kotlin's `sortedWith` is stable, so the second sort by
                                // `MediaComparator` decides the final order and
                                // `SwitchingComparator` only breaks its ties. Both sorts run on
                                // copies; `subtitles` itself keeps discovery order.
                                if (subtitles.isNotEmpty()) {
                                    // Há legendas; garantir que o botão está visível e atualizar fragmento
                                    f.requireView().findViewById<PlayerView>(R.id.exo_player)
                                        .findViewById<ImageView>(R.id.btn_cc).show()
                                    // inicializa o fragmento de legendas se ainda não existe
                                    if (f.subtitlesSheet == null) {
                                        // The sheet is created once per fragment, and its listener
                                        // is wired to `sessionCallback` only at that moment.
                                        f.subtitlesSheet = SubtitlesBottomSheetFragment()
                                        f.subtitlesSheet!!.subtitleListener = f.sessionCallback
                                    }
                                    // adiciona legendas à lista (após opção "Off")
                                    subtitlesList.addAll(
                                        subtitles.sortedWith(
                                            SwitchingComparator(4)
                                        ).sortedWith(
                                            MediaComparator(f, 1)
                                        )
                                    )
                                    // re-seleciona faixa salva se houver
                                    val saved = f.detailViewModel.subtitleLanguage
                                    // This is the first entry, "Off" included, whose language
                                    // equals the language stored in the view model. It is flagged
                                    // as selected and reported through `sessionCallback`, so the
                                    // saved choice is applied again after each rebuild. If nothing
                                    // matches, no entry is marked.
                                    subtitlesList.firstOrNull { it.language == saved }?.let { match ->
                                        match.selected = true
                                        f.sessionCallback.selectedSubtitle(match)
                                    }
                                    // atualiza fragmento
                                    f.subtitlesSheet?.apply {
                                        // The sheet and its adapter get the same list instance.
                                        // When the adapter does not exist yet, only the sheet's
                                        // property is set, and the adapter is expected to pick it
                                        // up from there.
                                        this.subtitles = subtitlesList
                                        adapter?.apply {
                                            items = subtitlesList
                                            notifyDataSetChanged()
                                        }
                                    }
                                    // Setting this to true is what stops later READY events from
                                    // rebuilding and re-sorting the list.
                                    f.needsReload = true
                                } else {
                                    // Nenhuma legenda; esconder botão e manter fragmento
                                    f.requireView().findViewById<PlayerView>(R.id.exo_player)
                                        .findViewById<ImageView>(R.id.btn_cc).hide()
                                    // Leaving the flag false means the next READY rescans the
                                    // tracks, so subtitles that appear later can still enable the
                                    // CC button.
                                    f.needsReload = false
                                }
                            }
                        }
                        // The spinner is hidden on every READY, whether or not the subtitle
                        // rebuild ran.
                        f.view?.findViewById<ProgressBar>(R.id.loading_video)?.hide()
                        val dm = f.detailViewModel.movieDetail.value
                        val history = dm?.history
                        // This is a one-time resume. A positive `lastTimeWatched`, e.g. 90000,
                        // seeks to 90000 ms while `autoPlayPending` is true, then both the stored
                        // time and the flag are cleared so later READY events do not seek again. A
                        // null, zero or negative time skips the seek and leaves `autoPlayPending`
                        // set.
                        history?.lastTimeWatched?.toLong()?.takeIf { it > 0L && f.autoPlayPending }
                            ?.let {
                                f.player?.seekTo(it)
                                history.lastTimeWatched = null
                                f.autoPlayPending = false
                            }
                        // For mode index 0 the buttons follow `playWhenReady`: when playing, pause
                        // is shown and play hidden, otherwise the reverse. For index 1 the display
                        // is always paused. Any other index leaves the state and buttons
                        // untouched.
                        when (PlaybackModes.toIndex(f.playerType)) {
                            0 -> {
                                if (f.player?.playWhenReady == true) {
                                    f.playbackState = PlaybackState.PLAYING
                                    f.view?.findViewById<PlayerView>(R.id.exo_player)
                                        ?.findViewById<ImageButton>(R.id.btn_exo_play)?.hide()
                                    f.view?.findViewById<PlayerView>(R.id.exo_player)
                                        ?.findViewById<ImageButton>(R.id.btn_exo_pause)?.show()
                                } else {
                                    f.playbackState = PlaybackState.PAUSED
                                    f.view?.findViewById<PlayerView>(R.id.exo_player)
                                        ?.findViewById<ImageButton>(R.id.btn_exo_play)?.show()
                                    f.view?.findViewById<PlayerView>(R.id.exo_player)
                                        ?.findViewById<ImageButton>(R.id.btn_exo_pause)?.hide()
                                }
                            }

                            // In this mode READY always reports PAUSED and shows the play button,
                            // regardless of `playWhenReady`.
                            1 -> {
                                f.playbackState = PlaybackState.PAUSED
                                f.view?.findViewById<PlayerView>(R.id.exo_player)
                                    ?.findViewById<ImageButton>(R.id.btn_exo_play)?.show()
                                f.view?.findViewById<PlayerView>(R.id.exo_player)
                                    ?.findViewById<ImageButton>(R.id.btn_exo_pause)?.hide()
                            }
                        }
                    }

                    // ENDED always shows the play button, so the user can restart.
                    Player.STATE_ENDED -> {
                        f.playbackState = PlaybackState.ENDED
                        f.view?.findViewById<PlayerView>(R.id.exo_player)
                            ?.findViewById<ImageButton>(R.id.btn_exo_play)?.show()
                        f.view?.findViewById<PlayerView>(R.id.exo_player)
                            ?.findViewById<ImageButton>(R.id.btn_exo_pause)?.hide()
                        // This compares the raw `playerType` to 1, unlike the READY branch, which
                        // goes through `PlaybackModes.toIndex`. Only that value triggers the
                        // episode selection refresh at the end.
                        if (f.playerType == 1) f.refreshEpisodeSelection()
                    }
                }
            }

            else -> {
                // The activity path mirrors the fragment path but has no detached or destroyed
                // check, and its view lookups use non-null calls that expect the views to exist.
                super.onPlaybackStateChanged(playbackState)
                when (playbackState) {
                    Player.STATE_IDLE -> (owner as PlayerActivity).playState = PlaybackState.IDLE
                    Player.STATE_BUFFERING -> {
                        (owner as PlayerActivity).playState = PlaybackState.BUFFERING
                        (owner as PlayerActivity).findViewById<ProgressBar>(R.id.loading_video)
                            .show()
                    }

                    // The same READY flow as the fragment, using `subtitlesListed` as the gate,
                    // `castMode` as the mode source, and the activity's own sheet and listener.
                    Player.STATE_READY -> {
                        val player = owner as PlayerActivity
                        // subtitlesListed gates the subtitle rebuild here the same way needsReload does
                        // for the fragment. It is set true only after tracks were found and false
                        // when none were.
                        if (!player.subtitlesListed) {
                            // Unlike the fragment's "Off" entry, this one passes an extra `true`
                            // argument to `SubtitleItem`.
                            val unknownSubtitle = mutableListOf(
                                SubtitleItem(
                                    "Off", "Off", "Off",
                                    null,
                                    null,
                                    null,
                                    null,
                                    true
                                )
                            )
                            val mappedTrackInfo = player.trackSelector?.getCurrentMappedTrackInfo()
                            val subtitles = mutableListOf<SubtitleItem>()
                            // With no mapped track info, the CC button, the sheet and subtitlesListed
                            // are all left unchanged.
                            mappedTrackInfo?.let {
                                // This is the same renderer, group and track scan as the fragment
                                // branch, with the same text-renderer filter and "unknown"-name
                                // filter.
                                for (i in 0 until mappedTrackInfo.rendererCount) {
                                    val rendererType =
                                        mappedTrackInfo.getRendererType(i)
                                    val trackGroups: TrackGroupArray =
                                        mappedTrackInfo.getTrackGroups(i)
                                    for (groupIndex in 0 until trackGroups.length) {
                                        val trackGroup = trackGroups[groupIndex]
                                        for (trackIndex in 0 until trackGroup.length) {
                                            val name =
                                                DefaultTrackNameProvider(player.resources).getTrackName(
                                                    trackGroup.getFormat(
                                                        trackIndex
                                                    )
                                                )
                                            if (rendererType ==
                                                C.TRACK_TYPE_TEXT &&
                                                name !=
                                                player.getString(R.string.exo_track_unknown)
                                            ) {
                                                // `language` is the same display name as `name`. As
                                                // in the fragment branch, its first character,
                                                // lowercased, becomes the third field, and an empty
                                                // name gives "".
                                                val language =
                                                    DefaultTrackNameProvider(player.resources)
                                                        .getTrackName(
                                                            trackGroup.getFormat(
                                                                trackIndex
                                                            )
                                                        )
                                                subtitles.add(
                                                    SubtitleItem(
                                                        language,
                                                        language,
                                                        if (language.isEmpty()) "" else language.substring(0, 1).lowercase(Locale.getDefault()),
                                                        i,
                                                        trackGroups,
                                                        DefaultTrackSelector.SelectionOverride(
                                                            groupIndex,
                                                            trackIndex
                                                        ),
                                                        TrackSelectionOverride(trackGroup, trackIndex)
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                // This builds the same language-to-items grouping as the
                                // fragment's `getOrPut`, written as a read, add, write-back.
                                // Labels again become the key plus a 1-based index per language.
                                val grouped = mutableMapOf<String?, MutableList<SubtitleItem>>()
                                subtitles.forEach {
                                    val list = grouped[it.language] ?: mutableListOf()
                                    list.add(it)
                                    grouped[it.language] = list
                                }
                                grouped.forEach {
                                    it.value.forEachIndexed { index, subtitleItem ->
                                        subtitleItem.label = "${it.key} ${index + 1}"
                                    }
                                }
                                // CC visibility follows the scan result directly: shown when at
                                // least one labelled text track was found, hidden otherwise.
                                if (subtitles.isNotEmpty()) {
                                    player.findViewById<PlayerView>(R.id.exo_player)
                                        .findViewById<ImageView>(
                                            R.id.btn_cc
                                        ).show()
                                } else {
                                    player.findViewById<PlayerView>(R.id.exo_player)
                                        .findViewById<ImageView>(
                                            R.id.btn_cc
                                        ).hide()
                                }
                                // The sheet is created only once. Its subtitleListener is set only at
                                // creation, so a later change to playbackListener does not reach
                                // an existing sheet.
                                if (subtitles.isNotEmpty()) {
                                    if (player.subtitlesFragment == null) {
                                        player.subtitlesFragment = SubtitlesBottomSheetFragment()
                                        player.subtitlesFragment!!.subtitleListener =
                                            player.playbackListener
                                    }
                                    // This sorts the same way as the fragment branch, with
                                    // different comparator arguments: the second, stable sort by
                                    // `MediaComparator` sets the order, and `SwitchingComparator`
                                    // breaks ties. The sorted tracks follow the "Off" entry.
                                    unknownSubtitle.addAll(
                                        subtitles.sortedWith(
                                            SwitchingComparator(8)
                                        ).sortedWith(
                                            MediaComparator(
                                                player, 2
                                            )
                                        )
                                    )
                                    // The sheet and its adapter share the same list instance. The
                                    // adapter is refreshed only if it already exists; otherwise
                                    // only the sheet's property is set.
                                    player.subtitlesFragment?.let { sheet ->
                                        sheet.subtitles = unknownSubtitle
                                        sheet.adapter?.let {
                                            it.items = unknownSubtitle
                                            it.notifyDataSetChanged()
                                        }
                                    }
                                    // From here on, READY events in this activity skip the rescan,
                                    // so the sheet keeps this list.
                                    player.subtitlesListed = true
                                } else {
                                    player.subtitlesListed = false
                                }
                            }
                        }
                        player.findViewById<ProgressBar>(R.id.loading_video).hide()
                        // This uses the same index-to-button rules as the fragment, driven by
                        // `castMode`: index 0 follows `playWhenReady`, index 1 is always shown as
                        // paused, and any other index changes nothing.
                        when (PlaybackModes.toIndex(player.castMode)) {
                            0 -> {
                                if (player.player?.playWhenReady == true) {
                                    player.playState = PlaybackState.PLAYING
                                    player.findViewById<PlayerView>(R.id.exo_player)
                                        .findViewById<ImageButton>(
                                            R.id.btn_exo_play
                                        ).hide()
                                    player.findViewById<PlayerView>(R.id.exo_player)
                                        .findViewById<ImageButton>(
                                            R.id.btn_exo_pause
                                        ).show()
                                } else {
                                    player.playState = PlaybackState.PAUSED
                                    player.findViewById<PlayerView>(R.id.exo_player)
                                        .findViewById<ImageButton>(
                                            R.id.btn_exo_play
                                        ).show()
                                    player.findViewById<PlayerView>(R.id.exo_player)
                                        .findViewById<ImageButton>(
                                            R.id.btn_exo_pause
                                        ).hide()
                                }
                            }

                            // As in the fragment branch, this mode always displays PAUSED on
                            // READY.
                            1 -> {
                                player.playState = PlaybackState.PAUSED
                                player.findViewById<PlayerView>(R.id.exo_player)
                                    .findViewById<ImageButton>(
                                        R.id.btn_exo_play
                                    ).show()
                                player.findViewById<PlayerView>(R.id.exo_player)
                                    .findViewById<ImageButton>(
                                        R.id.btn_exo_pause
                                    ).hide()
                            }
                        }
                    }

                    // The activity sets the buttons before the state, and has no episode refresh
                    // step.
                    Player.STATE_ENDED -> {
                        (owner as PlayerActivity).findViewById<PlayerView>(R.id.exo_player)
                            .findViewById<ImageButton>(R.id.btn_exo_play)
                            .show()
                        (owner as PlayerActivity).findViewById<PlayerView>(R.id.exo_player)
                            .findViewById<ImageButton>(R.id.btn_exo_pause)
                            .hide()
                        (owner as PlayerActivity).playState = PlaybackState.ENDED
                    }
                }
            }
        }
    }

    /**
     * The fragment branch first tries to replay the same URL when the failure looks like a
     * media-type problem. Otherwise it marks the current server as failed and reloads the server
     * list. The activity branch only swaps the player for an error message.
     */
    override fun onPlayerError(error: PlaybackException) {
        when (kind) {
            0 -> {
                super.onPlayerError(error)
                val f = owner as DetailFragment
                if (f.isDetached || f.isViewDestroyed) {
                    return
                }
                // A null message becomes "", so neither substring matches and the code takes the
                // server fallback.
                val errMsg = error.message ?: ""
                // Verificar se o erro é "UnrecognizedInputFormatException" ou "ParserException" e se há tipos sem suporte
                val isMediaTypeError = errMsg.contains("UnrecognizedInputFormatException") ||
                        errMsg.contains("ParserException")

                // The check is a plain substring match on the message text, so it depends on the
                // exception class name appearing in that message.
                if (isMediaTypeError) {
                    // These are the entries of `mediaTypeSupport` whose value is false. A retry
                    // happens only if at least one exists and a non-blank current URL is known.
                    val unsupportedTypes = f.mediaTypeSupport.filter { !it.value }
                    if (unsupportedTypes.isNotEmpty() && !f.currentVideoUrl.isNullOrBlank()) {
                        // This replays the current URL with both flags set to true and returns, so
                        // that attempt does not mark the server as errored.
                        f.playVideo(f.currentVideoUrl!!, true, true)
                        return
                    }
                }
                // Every server whose URL equals the current one could match, but `find` flags only
                // the first. When none matches, nothing is flagged and the list is reloaded as is.
                val filteredList = f.detailViewModel.servers
                val erroredServer = filteredList.find { it.url == f.currentVideoUrl }
                if (erroredServer != null) {
                    erroredServer.isError = true
                }
                // The list is reloaded with `false` whether or not a server was flagged.
                f.loadServers(filteredList, false)
            }

            else -> {
                // The activity does not retry. It hides the player view and the spinner and shows
                // the error text instead.
                super.onPlayerError(error)
                val player = owner as PlayerActivity
                player.findViewById<PlayerView>(R.id.exo_player).hide()
                player.findViewById<TextView>(R.id.tv_error_load_video).show()
                player.findViewById<ProgressBar>(R.id.loading_video).hide()
            }
        }
    }

    /**
     * For the fragment, every position jump (seek, auto-transition and so on) refreshes the
     * skip-intro button, since that button depends on the new playback position. The activity
     * ignores the event.
     */
    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        when (kind) {
            0 -> {
                super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                (owner as DetailFragment).updateSkipIntroButton()
            }
            else -> super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        }
    }

    /**
     * From here to the end, every override only delegates to the default implementation for both
     * kinds; new per-owner behaviour would go inside the matching branch.
     */
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
        when (kind) {
            0 -> super.onAudioAttributesChanged(audioAttributes)
            else -> super.onAudioAttributesChanged(audioAttributes)
        }
    }

    override fun onAudioSessionIdChanged(audioSessionId: Int) {
        when (kind) {
            0 -> super.onAudioSessionIdChanged(audioSessionId)
            else -> super.onAudioSessionIdChanged(audioSessionId)
        }
    }

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
        when (kind) {
            0 -> super.onAvailableCommandsChanged(availableCommands)
            else -> super.onAvailableCommandsChanged(availableCommands)
        }
    }

    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
        when (kind) {
            0 -> super.onDeviceInfoChanged(deviceInfo)
            else -> super.onDeviceInfoChanged(deviceInfo)
        }
    }

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
        when (kind) {
            0 -> super.onDeviceVolumeChanged(volume, muted)
            else -> super.onDeviceVolumeChanged(volume, muted)
        }
    }

    override fun onEvents(player: Player, events: Player.Events) {
        when (kind) {
            0 -> super.onEvents(player, events)
            else -> super.onEvents(player, events)
        }
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        when (kind) {
            0 -> super.onIsLoadingChanged(isLoading)
            else -> super.onIsLoadingChanged(isLoading)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        when (kind) {
            0 -> super.onIsPlayingChanged(isPlaying)
            else -> super.onIsPlayingChanged(isPlaying)
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        when (kind) {
            0 -> super.onLoadingChanged(isLoading)
            else -> super.onLoadingChanged(isLoading)
        }
    }

    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {
        when (kind) {
            0 -> super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs)
            else -> super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs)
        }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        when (kind) {
            0 -> super.onMediaItemTransition(mediaItem, reason)
            else -> super.onMediaItemTransition(mediaItem, reason)
        }
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        when (kind) {
            0 -> super.onMediaMetadataChanged(mediaMetadata)
            else -> super.onMediaMetadataChanged(mediaMetadata)
        }
    }

    override fun onMetadata(metadata: Metadata) {
        when (kind) {
            0 -> super.onMetadata(metadata)
            else -> super.onMetadata(metadata)
        }
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        when (kind) {
            0 -> super.onPlaybackParametersChanged(playbackParameters)
            else -> super.onPlaybackParametersChanged(playbackParameters)
        }
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
        when (kind) {
            0 -> super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason)
            else -> super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason)
        }
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {
        when (kind) {
            0 -> super.onPlayerErrorChanged(error)
            else -> super.onPlayerErrorChanged(error)
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (kind) {
            0 -> super.onPlayerStateChanged(playWhenReady, playbackState)
            else -> super.onPlayerStateChanged(playWhenReady, playbackState)
        }
    }

    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {
        when (kind) {
            0 -> super.onPlaylistMetadataChanged(mediaMetadata)
            else -> super.onPlaylistMetadataChanged(mediaMetadata)
        }
    }

    override fun onRenderedFirstFrame() {
        when (kind) {
            0 -> super.onRenderedFirstFrame()
            else -> super.onRenderedFirstFrame()
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        when (kind) {
            0 -> super.onRepeatModeChanged(repeatMode)
            else -> super.onRepeatModeChanged(repeatMode)
        }
    }

    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
        when (kind) {
            0 -> super.onSeekBackIncrementChanged(seekBackIncrementMs)
            else -> super.onSeekBackIncrementChanged(seekBackIncrementMs)
        }
    }

    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
        when (kind) {
            0 -> super.onSeekForwardIncrementChanged(seekForwardIncrementMs)
            else -> super.onSeekForwardIncrementChanged(seekForwardIncrementMs)
        }
    }

    /**
     * Both branches forward to the default `onSeekProcessed`; no owner state is touched after a
     * seek completes.
     */
    override fun onSeekProcessed() {
        when (kind) {
            0 -> super.onSeekProcessed()
            else -> super.onSeekProcessed()
        }
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        when (kind) {
            0 -> super.onShuffleModeEnabledChanged(shuffleModeEnabled)
            else -> super.onShuffleModeEnabledChanged(shuffleModeEnabled)
        }
    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
        when (kind) {
            0 -> super.onSkipSilenceEnabledChanged(skipSilenceEnabled)
            else -> super.onSkipSilenceEnabledChanged(skipSilenceEnabled)
        }
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        when (kind) {
            0 -> super.onSurfaceSizeChanged(width, height)
            else -> super.onSurfaceSizeChanged(width, height)
        }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        when (kind) {
            0 -> super.onTimelineChanged(timeline, reason)
            else -> super.onTimelineChanged(timeline, reason)
        }
    }

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
        when (kind) {
            0 -> super.onTrackSelectionParametersChanged(parameters)
            else -> super.onTrackSelectionParametersChanged(parameters)
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        when (kind) {
            0 -> super.onTracksChanged(tracks)
            else -> super.onTracksChanged(tracks)
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        when (kind) {
            0 -> super.onVideoSizeChanged(videoSize)
            else -> super.onVideoSizeChanged(videoSize)
        }
    }

    /**
     * This is the last pass-through override; volume changes cause no UI update in either owner.
     */
    override fun onVolumeChanged(volume: Float) {
        when (kind) {
            0 -> super.onVolumeChanged(volume)
            else -> super.onVolumeChanged(volume)
        }
    }
}
