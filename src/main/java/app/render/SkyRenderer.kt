/*
 * Draws a layered night-and-dusk scene with OpenGL ES: a sky image picked or blended by sun
 * altitude, a flare, and optional ship, dolphins, static stars, birds, shooting stars, and a
 * lighthouse with an animated strobe, plus the setup for a water shader. initialize builds the
 * textures, the reflection and refraction framebuffers and the starting sprites. drawScene then
 * runs each frame and first stores the projection and viewport that unprojectToWorld and
 * projectToScreen read, so those helpers only work after the first drawScene. Each optional
 * element follows one pattern: a settings flag either creates the missing sprite and transform or
 * releases them. Fields named last* keep the previous frame's values, so the sky and lighthouse
 * bitmaps are rebuilt only when something they depend on has changed.
 */
package app.render

import adapter.TaggedAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.opengl.GLES20
import android.opengl.GLES30
import android.opengl.GLU
import android.opengl.Matrix
import android.os.SystemClock
import android.util.Log
import android.util.TypedValue
import angles.MathUtils
import app.moon.SceneButtons
import app.moon.SceneSettings
import app.moon.util.AppUtils
import astronomy.Astronomy
import bitmap.BitmapDecoder
import com.google.android.gms.internal.ads.RendererHelpers
import com.google.android.gms.internal.ads.WaterFramebuffers
import ephemeris.CalendarFields
import ephemeris.EphemerisValues
import ephemeris.JulianConverter
import geometry.Coordinates
import geometry.UnitVector
import java.util.Calendar
import java.util.Locale
import java.util.Random
import rotation.Rotation
import scene.Scene
import sidereal.SiderealTime
import solar.SunPosition
import sprite.BirdLayer
import sprite.ShootingStarLayer
import sprite.SkyLayer
import sprite.SpriteAnimation
import transform.SpriteTransform
import water.WaterRenderer
import water.WaterShader

/**
 * Sprites and transforms live in parallel lists that are indexed together. Any code that fills or
 * clears one list must do the same to its partner, or the indexed loops in the draw and update
 * methods read past the end of the shorter list.
 */
abstract class SkyRenderer {

    /**
     * Position of the sky quad. initialize creates it empty, and drawScene sets its y to half the
     * sky height and its z to -60 on every frame.
     */
    @JvmField var skyTransform: SpriteTransform? = null
    /**
     * Starts at (10, 0, -57) with size 0.1. Only its y is rewritten, to the scene's flareHeight,
     * and only when the sky is regenerated.
     */
    @JvmField var flareTransform: SpriteTransform? = null
    /**
     * Set by createShip and nulled by clearShip together with shipSprite, so the two are null or
     * non-null at the same time.
     */
    @JvmField var shipTransform: SpriteTransform? = null
    @JvmField var lighthouseTransform: SpriteTransform? = null
    /**
     * Both strobe transforms start at the origin with size 0.022. drawScene places them relative
     * to the lighthouse each frame and nulls them when their strobe is not shown.
     */
    @JvmField var nearStrobeTransform: SpriteTransform? = null
    @JvmField var farStrobeTransform: SpriteTransform? = null

    /**
     * In radians. drawScene recomputes it each frame, and the ship and dolphin rotations read it.
     */
    @JvmField var viewEdgeAngle = 0f
    /**
     * Set to (0, 1, 0, -0) in initialize. It is passed as the last argument of the per-sprite draw
     * calls in renderStars, updateShootingStars and updateBirds.
     */
    lateinit var upVector: FloatArray
    lateinit var downVector: FloatArray
    /**
     * Projection matrix from the most recent drawScene. unprojectToWorld, projectToScreen and
     * isPointOnMoon dereference it with !!, so calling any of them before the first drawScene
     * throws a NullPointerException.
     */
    @JvmField var camera: Matrix4? = null
    /**
     * Holds the reflection and refraction framebuffers created in initialize. drawScene writes the
     * current view size into it every frame.
     */
    @JvmField var framebuffers: WaterFramebuffers? = null
    @JvmField var moonBuiltMs = 0L
    @JvmField var lastNightState = 0
    @JvmField var state: SceneSettings? = null
    @JvmField var lastMoonPhase = 0
    /**
     * Compared with state.sceneName when deciding whether the sky can be reused. initialize resets
     * it to null, and a null value makes that check fail, which forces a regeneration.
     */
    @JvmField var lastSkyName: String? = null
    @JvmField var wasSkyEnabled = false
    /**
     * Sun altitude in degrees for the last blended sky. The theme-mode-2 threshold test compares
     * the current altitude against it.
     */
    @JvmField var lastSunAltitude = 0f
    /**
     * Both Boolean? fields stay null until the end of the first drawScene after initialize. The
     * lighthouse rebuild check and the sky reuse check treat null as "no previous frame".
     */
    @JvmField var lastLighthouseFar: Boolean? = null
    @JvmField var lastShowLighthouse: Boolean? = null
    /**
     * Size the ship was built with. drawScene compares it with the scene's shipSize to detect a
     * size change.
     */
    @JvmField var lastShipSize = 0f
    @JvmField var lastMoonGlow = false

    /**
     * SystemClock.elapsedRealtime value taken at the end of the last limitFrameRate call. The
     * initial 0 makes the first call's elapsed time large, so that call does not sleep.
     */
    @JvmField var lastTickMs = 0L
    /**
     * Lower y bound used when stars are placed randomly. Both drawScene and repositionHiddenStars
     * pass it as the minimum y.
     */
    @JvmField var starMinY = 0f
    /**
     * Each entry is added to -32 to give a dolphin's depth. createDolphins reads dolphinAngles
     * with the same index, so the two arrays must have the same length.
     */
    @JvmField val dolphinDistances = floatArrayOf(4f, 5f, 7f, 10f, 15f)
    @JvmField val dolphinAngles = floatArrayOf(-45f, -80f, -115f, -150f, -180f)
    @JvmField var moonLowY = 0f
    @JvmField var moonHighY = 0f
    @JvmField var moonPhaseAngle = 0.0
    @JvmField var moonTilt = 0f
    @JvmField var lastSouthernHemisphere = false

    /**
     * Set by initialize. The resource lookups read it with !!, so they throw before initialize has
     * run.
     */
    @JvmField var context: Context? = null
    @JvmField var textureLoader: TaggedAdapter? = null
    /**
     * Built in initialize from (0, 3, 0). The projection helpers pass the result of
     * AppUtils.invertMatrix on it to GLU as the model-view matrix.
     */
    lateinit var cameraPosition: Matrix4
    @JvmField var waterRenderer: WaterRenderer? = null
    @JvmField var moonSprite: SkyLayer? = null
    @JvmField var skySprite: SkyLayer? = null
    lateinit var flareSprite: SkyLayer
    @JvmField var shipSprite: SkyLayer? = null
    @JvmField var lighthouseSprite: SkyLayer? = null
    @JvmField var nearStrobeAnimation: SpriteAnimation? = null
    @JvmField var farStrobeAnimation: SpriteAnimation? = null

    @JvmField val dolphinSprites = ArrayList<SkyLayer>()
    @JvmField val shootingStarSprites = ArrayList<ShootingStarLayer>()
    @JvmField val birdSprites = ArrayList<BirdLayer>()
    @JvmField val starSprites = ArrayList<SkyLayer>()

    @JvmField var waterScene: Scene? = null
    lateinit var moonTransform: SpriteTransform

    @JvmField val dolphinTransforms = ArrayList<SpriteTransform>()
    @JvmField val shootingStarTransforms = ArrayList<SpriteTransform>()
    @JvmField val birdTransforms = ArrayList<SpriteTransform>()
    @JvmField val starTransforms = ArrayList<SpriteTransform>()

    /**
     * Holds {0, 0, width, height}. drawScene fills it, and the GLU calls in unprojectToWorld and
     * projectToScreen read it.
     */
    @JvmField val viewport = IntArray(4)

    /**
     * moonTransform is lateinit. It is read only when moonSprite is non-null, so a missing moon
     * sprite returns without touching it.
     */
    fun renderMoon(eye: Matrix4, clipPlane: FloatArray) {
        val sprite = moonSprite
        if (sprite != null) {
            sprite.draw(moonTransform, eye, clipPlane)
        }
    }

    /**
     * Picks each star's transform by the sprite's index, so it relies on starSprites and
     * starTransforms having equal length. It draws with the view matrix and up vector, not with
     * the projection-only draw that drawScene uses.
     */
    fun renderStars() {
        for (i in starSprites.indices) {
            starSprites[i].draw(starTransforms[i], cameraPosition, upVector)
        }
    }

    /**
     * Draws each shooting star, then checks whether its x has passed four times the edge x at its
     * own depth. If it has, the star is moved to a random depth in [-28, -18) far to the left,
     * with a new random y and height offset. Every star's y is then clamped into [0.8, 0.8 × edge
     * y], and after a respawn that bound comes from the new depth.
     */
    fun updateShootingStars() {
        for (i in shootingStarSprites.indices) {
            val sprite = shootingStarSprites[i]
            val transforms = shootingStarTransforms
            sprite.draw(transforms[i], cameraPosition, upVector)

            val zDepth = transforms[i].position[2]
            // The point unprojected from screen (0, 0) at the star's depth supplies both bounds:
            // its x is used as the edge limit, and its y scaled by 0.8 is used as the highest
            // allowed y.
            val worldRightX = unprojectToWorld(0f, 0f, zDepth).x
            var screenBottomY = unprojectToWorld(0f, 0f, zDepth).y * 0.8f

            // once it has left the right side, respawn on the left at a new depth
            if (transforms[i].position[0] > worldRightX * 4.0f) {
                // Uniform random depth in [-28, -18).
                val rndZ = (Random().nextDouble() * 10.0 + -28.0).toFloat()
                val newHalfTopY = unprojectToWorld(0f, 0f, rndZ).y
                val newLeftX = -unprojectToWorld(0f, 0f, rndZ).x
                transforms[i].setZ(rndZ)
                // birdsFrequency 0 gives a spread of 32 and 100 gives 2. For example, 50 gives 32
                // - 15 = 17, so a higher frequency respawns the star closer to the view edge.
                val spread = 32f - AppUtils.birdsFrequency * 30 / 100f
                transforms[i].setX(spread * newLeftX)
                screenBottomY = newHalfTopY * 0.8f
                // Uniform y in [0.8, 0.8 × edge y at the new depth).
                val newY = (Random().nextDouble() * (screenBottomY - 0.8f) + 0.8f).toFloat()
                transforms[i].setY(newY)
                // Random height offset in [-0.6, 0.6), written to the sprite's height property.
                val heightOffset = (Random().nextDouble() * 1.2f + -0.6f).toFloat()
                shootingStarSprites[i].height = heightOffset
            }

            // Runs for every star on every call, not only after a respawn, so a y set anywhere
            // else is also pulled back into range.
            if (transforms[i].position[1] < 0.8f) {
                transforms[i].setY(0.8f)
            } else if (transforms[i].position[1] > screenBottomY) {
                transforms[i].setY(screenBottomY)
            }
        }
    }

    /**
     * Maps a screen point to world space at a chosen z. It unprojects the point at window depths 0
     * and 1 to get the near and far points of the view ray, then finds where that ray reaches the
     * requested z. For example, with near z -1, far z -101 and depth -60, t is 59 / 100 = 0.59. If
     * either GLU call fails, (0, 0) is returned.
     */
    fun unprojectToWorld(screenX: Float, screenY: Float, depth: Float): PointF {
        val cam = camera!!.elements
        val projection = FloatArray(16)
        // Works on a copy so the mirror scale below leaves camera unchanged. Here both x and y are
        // flipped, while projectToScreen flips only y.
        System.arraycopy(cam, 0, projection, 0, 16)
        Matrix.scaleM(projection, 0, -1f, -1f, 1f)
        Matrix.setIdentityM(FloatArray(16), 0)

        val nearPt = FloatArray(4)
        val farPt = FloatArray(4)

        // GLU.gluUnProject returns 1 (GL_TRUE) on success. The inverted camera position is passed
        // as the model-view matrix.
        val result = GLU.gluUnProject(
            screenX, screenY, 0f,
            AppUtils.invertMatrix(cameraPosition).elements, 0, projection, 0, viewport, 0, nearPt, 0
        ) == 1

        val result2 = GLU.gluUnProject(
            screenX, screenY, 1f,
            AppUtils.invertMatrix(cameraPosition).elements, 0, projection, 0, viewport, 0, farPt, 0
        ) == 1

        val wx: Float
        val wy: Float
        if (result && result2) {
            // Perspective divide: each homogeneous result is divided by its w to give a 3D point.
            val n0 = FloatArray(4) { i -> nearPt[i] / nearPt[3] }
            val f0 = FloatArray(4) { i -> farPt[i] / farPt[3] }
            // Fraction of the way from the near z to the far z where the requested depth lies. x
            // and y are then taken at that fraction by RendererHelpers.lerp.
            val t = (depth - n0[2]) / (f0[2] - n0[2])
            wx = RendererHelpers.lerp(f0[0], n0[0], t, n0[0])
            wy = RendererHelpers.lerp(f0[1], n0[1], t, n0[1])
        } else {
            wx = 0f
            wy = 0f
        }
        return PointF(wx, wy)
    }

    /**
     * Stars are placed at depth -58.5, the same depth drawScene uses. A star still over the moon
     * after two random moves is left where it is.
     */
    fun repositionHiddenStars() {
        // Each star is projected to the screen and tested against the moon's square. Only stars
        // found to be covered are moved.
        for (transform in starTransforms) {
            val pos = transform.position
            val screen = projectToScreen(floatArrayOf(pos[0], pos[1], pos[2]))
            var hidden = isPointOnMoon(screen.x.toInt(), screen.y.toInt())
            // The fixed star depth -58.5 gives an x range from the negated edge x to the edge x,
            // and a top y.
            val leftX = -unprojectToWorld(0f, 0f, -58.5f).x
            val rightX = unprojectToWorld(0f, 0f, -58.5f).x
            val topY = unprojectToWorld(0f, 0f, -58.5f).y
            var attempt = 0
            // at most two tries to move a star out from behind the moon
            while (attempt < 2 && hidden) {
                // Argument order: the upper y bound (0.99 of the top y) comes before starMinY.
                // Only x and y change; the star keeps its z.
                randomizePosition(transform, leftX, rightX, 0.99f * topY, starMinY)
                val moved = transform.position
                val movedScreen = projectToScreen(floatArrayOf(moved[0], moved[1], moved[2]))
                hidden = isPointOnMoon(movedScreen.x.toInt(), movedScreen.y.toInt())
                attempt++
            }
        }
    }

    /**
     * Projects a world point to window coordinates with GLU. It uses a copy of the projection
     * mirrored in y, and the inverted cameraPosition as the model-view matrix. The window depth
     * lands in result[2] and is dropped.
     */
    fun projectToScreen(point: FloatArray): PointF {
        val cam = camera!!.elements
        val projection = FloatArray(16)
        System.arraycopy(cam, 0, projection, 0, 16)
        Matrix.scaleM(projection, 0, 1f, -1f, 1f)

        val result = FloatArray(3)
        GLU.gluProject(
            point[0], point[1], point[2],
            AppUtils.invertMatrix(cameraPosition).elements, 0, projection, 0, viewport, 0, result, 0
        )
        return PointF(result[0], result[1])
    }

    /**
     * Returns the world y at the given depth for a screen point on the vertical centre line. Mode
     * 0 uses h/5 below the centre, mode 1 uses h/4, and any other mode uses h/3. For h = 1000, the
     * screen y values are 300, 250 and about 166.7. h/5 and the other divisors use integer
     * division, so h = 1001 still subtracts 200 in mode 0.
     */
    fun getScreenY(w: Int, h: Int, mode: Int, depth: Float): Float {
        return when (mode) {
            0 -> unprojectToWorld(w / 2f, h / 2f - h / 5f, depth).y
            1 -> unprojectToWorld(w / 2f, h / 2f - h / 4f, depth).y
            else -> unprojectToWorld(w / 2f, h / 2f - h / 3f, depth).y
        }
    }

    /**
     * Releases each bird sprite and its animation before emptying the list. The transforms are
     * just cleared, with no release call. Emptying both lists lets drawScene's isEmpty check
     * rebuild the birds later.
     */
    fun clearBirds() {
        birdTransforms.clear()
        for (i in birdSprites.indices) {
            val sprite = birdSprites[i]
            if (sprite != null) {
                sprite.release()
                sprite.animation.release()
            }
        }
        birdSprites.clear()
    }

    /**
     * Same teardown as clearBirds, applied to the dolphin lists.
     */
    fun clearDolphins() {
        dolphinTransforms.clear()
        for (i in dolphinSprites.indices) {
            val sprite = dolphinSprites[i]
            if (sprite != null) {
                sprite.release()
                sprite.animation.release()
            }
        }
        dolphinSprites.clear()
    }

    /**
     * Nulls the transform and, when it exists, releases the sprite and its animation. drawScene's
     * null checks then create a fresh lighthouse the next time one is shown.
     */
    fun releaseLighthouse() {
        lighthouseTransform = null
        if (lighthouseSprite != null) {
            lighthouseSprite!!.release()
            lighthouseSprite!!.animation.release()
            lighthouseSprite = null
        }
    }

    /**
     * Same teardown as clearBirds, applied to the star lists.
     */
    fun clearStars() {
        starTransforms.clear()
        for (i in starSprites.indices) {
            val sprite = starSprites[i]
            if (sprite != null) {
                sprite.release()
                sprite.animation.release()
            }
        }
        starSprites.clear()
    }

    /**
     * Same teardown as clearBirds, applied to the shooting-star lists.
     */
    fun clearShootingStars() {
        shootingStarTransforms.clear()
        for (i in shootingStarSprites.indices) {
            val sprite = shootingStarSprites[i]
            if (sprite != null) {
                sprite.release()
                sprite.animation.release()
            }
        }
        shootingStarSprites.clear()
    }

    /**
     * Clears the ship in the same way releaseLighthouse clears the lighthouse, so drawScene's null
     * check rebuilds it when the ship is shown again.
     */
    fun clearShip() {
        shipTransform = null
        if (shipSprite != null) {
            shipSprite!!.release()
            shipSprite!!.animation.release()
            shipSprite = null
        }
    }

    /**
     * Builds the 30-frame strobe animation for the near lighthouse. Frames 0 to 15 load one run of
     * textures, and frames 16 to 29 load the same textures in reverse without the two ends. Frame
     * 29 therefore matches frame 1, and looping from 29 back to 0 shows no image twice in a row.
     * drawScene positions the transform each frame.
     */
    fun createNearStrobe() {
        nearStrobeTransform = SpriteTransform(floatArrayOf(0f, 0f, 0f), 0.022f)
        val loader = textureLoader!!
        val strobe = SpriteAnimation(loader, 61f, 61f, 0f, 15f)
        strobe.frameCount = 30
        val frames = IntArray(30)
        strobe.frameIds = frames
        strobe.phase = 0f
        // frames run forward and then back again
        frames[0] = loader.loadTextureResource(2131231164)
        frames[1] = loader.loadTextureResource(2131231163)
        frames[2] = loader.loadTextureResource(2131231162)
        frames[3] = loader.loadTextureResource(2131231161)
        frames[4] = loader.loadTextureResource(2131231160)
        frames[5] = loader.loadTextureResource(2131231159)
        frames[6] = loader.loadTextureResource(2131231158)
        frames[7] = loader.loadTextureResource(2131231157)
        frames[8] = loader.loadTextureResource(2131231156)
        frames[9] = loader.loadTextureResource(2131231155)
        frames[10] = loader.loadTextureResource(2131231154)
        frames[11] = loader.loadTextureResource(2131231153)
        frames[12] = loader.loadTextureResource(2131231152)
        frames[13] = loader.loadTextureResource(2131231151)
        frames[14] = loader.loadTextureResource(2131231150)
        frames[15] = loader.loadTextureResource(2131231149)
        frames[16] = loader.loadTextureResource(2131231150)
        frames[17] = loader.loadTextureResource(2131231151)
        frames[18] = loader.loadTextureResource(2131231152)
        frames[19] = loader.loadTextureResource(2131231153)
        frames[20] = loader.loadTextureResource(2131231154)
        frames[21] = loader.loadTextureResource(2131231155)
        frames[22] = loader.loadTextureResource(2131231156)
        frames[23] = loader.loadTextureResource(2131231157)
        frames[24] = loader.loadTextureResource(2131231158)
        frames[25] = loader.loadTextureResource(2131231159)
        frames[26] = loader.loadTextureResource(2131231160)
        frames[27] = loader.loadTextureResource(2131231161)
        frames[28] = loader.loadTextureResource(2131231162)
        frames[29] = loader.loadTextureResource(2131231163)
        nearStrobeAnimation = strobe
    }

    /**
     * Creates two birds with sizes 0.012 and 0.01, each paired with a BirdLayer given -3 and -1.5.
     * Their positions stay at the origin until drawScene sets them. The lists are emptied without
     * release calls; drawScene only calls this when a list is already empty, and initialize calls
     * it once.
     */
    fun createBirds() {
        birdTransforms.clear()
        birdSprites.clear()

        val bird1 = SpriteTransform(floatArrayOf(0f, 0f, 0f), 0.012f)
        val wing1 = BirdLayer(textureLoader, -3f)
        birdTransforms.add(bird1)
        birdSprites.add(wing1)

        val bird2 = SpriteTransform(floatArrayOf(0f, 0f, 0f), 0.01f)
        val wing2 = BirdLayer(textureLoader, -1.5f)
        birdTransforms.add(bird2)
        birdSprites.add(wing2)
    }

    /**
     * Fills transforms first, then sprites, one of each per entry of dolphinDistances. Every
     * dolphin sprite uses the same texture resource and a turnRate of 2.
     */
    fun createDolphins() {
        dolphinTransforms.clear()
        dolphinSprites.clear()

        // Five layers, at depths -28, -27, -25, -22 and -17, each turned by its entry in
        // dolphinAngles.
        for (i in dolphinDistances.indices) {
            val pos = floatArrayOf(0f, -1f, dolphinDistances[i] + -32f)
            val transform = SpriteTransform(pos)
            transform.rotate(0f + dolphinAngles[i])
            dolphinTransforms.add(transform)
        }
        for (i in dolphinDistances.indices) {
            // All five sprites use a 128 × 64 layer built from one texture resource.
            val sprite = SkyLayer(textureLoader, 2131230901, 128f, 64f)
            dolphinSprites.add(sprite)
            sprite.animation.turnRate = 2f
        }
    }

    /**
     * AppUtils.lighthouseFar picks one of two layouts: far is a 64 × 64 sprite at depth -56 with
     * size 0.06, and near is a 569 × 469 sprite at depth -36 with size 0.011. drawScene repeats
     * these sprite dimensions in its placement and strobe maths, so a change here must be matched
     * there.
     */
    fun createLighthouse() {
        if (AppUtils.lighthouseFar) {
            lighthouseTransform = SpriteTransform(floatArrayOf(0f, 0f, -56f), 0.06f)
            lighthouseSprite = SkyLayer(textureLoader, 2131230932, 64f, 64f, 0)
            return
        }
        lighthouseTransform = SpriteTransform(floatArrayOf(0f, 0f, -36f), 0.011f)
        lighthouseSprite = SkyLayer(textureLoader, 2131230935, 569f, 469f, 0)
    }

    fun createRandomStaticStars(count: Int) {
        Log.i("dafflog", "createRandomStaticStars: begin")
        starTransforms.clear()
        starSprites.clear()

        val maxSize = TypedValue()
        val minSize = TypedValue()
        // getValue resolves references. TypedValue.float reads the stored data as a float, which
        // gives the largest and the smallest star size.
        context!!.resources.getValue(2131165851, maxSize, true)
        context!!.resources.getValue(2131165852, minSize, true)

        // A count of zero or less leaves both lists empty. drawScene then calls this method again
        // on every frame, because it rebuilds when a list is empty.
        for (i in 0 until count) {
            val randScale = Random().nextFloat()
            // Each star gets a random fraction of the largest size, but never less than the
            // smallest. For example, with a largest size of 0.02, a random value of 0.3 and a
            // smallest size of 0.01, 0.006 is raised to 0.01.
            val scaledSize = Math.max(maxSize.float * randScale, minSize.float)
            val transform = SpriteTransform(floatArrayOf(0f, 0f, 0f), scaledSize)
            val star = SkyLayer(textureLoader, 2131231148, 8f, 8f)
            starTransforms.add(transform)
            starSprites.add(star)
        }
        Log.i("dafflog", "createRandomStaticStars: end")
    }

    /**
     * Creates two shooting stars with sizes 0.023 and 0.02, paired with ShootingStarLayer
     * arguments 2.6666667 and 2. Their positions stay at the origin until drawScene places them.
     */
    fun createShootingStars() {
        shootingStarTransforms.clear()
        shootingStarSprites.clear()

        val transform = SpriteTransform(floatArrayOf(0f, 0f, 0f), 0.023f)
        val shootingStar = ShootingStarLayer(textureLoader, 2.6666667f)
        shootingStarTransforms.add(transform)
        shootingStarSprites.add(shootingStar)

        val transform2 = SpriteTransform(floatArrayOf(0f, 0f, 0f), 0.02f)
        val shootingStar2 = ShootingStarLayer(textureLoader, 2f)
        shootingStarTransforms.add(transform2)
        shootingStarSprites.add(shootingStar2)
    }

    /**
     * Places the ship at y 0.6 and depth -45 with the given size, as a 100 × 21 sprite turning at
     * 0.3. computeShipAngle hard-codes the width 100 and the depth -45, and drawScene hard-codes
     * the height 21.
     */
    fun createShip(size: Float) {
        shipTransform = SpriteTransform(floatArrayOf(0f, 0.6f, -45f), size)
        shipSprite = SkyLayer(textureLoader, 2131231146, 100f, 21f, 0)
        shipSprite!!.animation.turnRate = 0.3f
    }

    fun createFarStrobe() {
        farStrobeTransform = SpriteTransform(floatArrayOf(0f, 0f, 0f), 0.022f)
        val loader = textureLoader!!
        val strobe = SpriteAnimation(loader, 61f, 61f, 0f, 15f)
        strobe.frameCount = 30
        val frames = IntArray(30)
        strobe.frameIds = frames
        strobe.phase = 0f
        // Same 30-frame forward-and-back order as the near strobe.
        frames[0] = loader.loadTextureResource(2131231180)
        frames[1] = loader.loadTextureResource(2131231179)
        frames[2] = loader.loadTextureResource(2131231178)
        frames[3] = loader.loadTextureResource(2131231177)
        frames[4] = loader.loadTextureResource(2131231176)
        frames[5] = loader.loadTextureResource(2131231175)
        frames[6] = loader.loadTextureResource(2131231174)
        frames[7] = loader.loadTextureResource(2131231173)
        frames[8] = loader.loadTextureResource(2131231172)
        frames[9] = loader.loadTextureResource(2131231171)
        frames[10] = loader.loadTextureResource(2131231170)
        frames[11] = loader.loadTextureResource(2131231169)
        frames[12] = loader.loadTextureResource(2131231168)
        frames[13] = loader.loadTextureResource(2131231167)
        frames[14] = loader.loadTextureResource(2131231166)
        frames[15] = loader.loadTextureResource(2131231165)
        frames[16] = loader.loadTextureResource(2131231166)
        frames[17] = loader.loadTextureResource(2131231167)
        frames[18] = loader.loadTextureResource(2131231168)
        frames[19] = loader.loadTextureResource(2131231169)
        frames[20] = loader.loadTextureResource(2131231170)
        frames[21] = loader.loadTextureResource(2131231171)
        frames[22] = loader.loadTextureResource(2131231172)
        frames[23] = loader.loadTextureResource(2131231173)
        frames[24] = loader.loadTextureResource(2131231174)
        frames[25] = loader.loadTextureResource(2131231175)
        frames[26] = loader.loadTextureResource(2131231176)
        frames[27] = loader.loadTextureResource(2131231177)
        frames[28] = loader.loadTextureResource(2131231178)
        frames[29] = loader.loadTextureResource(2131231179)
        farStrobeAnimation = strobe
    }

    fun computeShipAngle(edgeAngleRad: Float): Float {
        // Angle subtended by half the ship width: 100 units times size over twice the depth of 45.
        // For example, size 0.06 gives atan(6 / 90), about 0.067 radians. The result is converted
        // to degrees.
        val shipAngle = Math.atan((shipTransform!!.size * 100f / (Math.abs(-45f) * 2f)).toDouble()).toFloat()
        // Moves inward from the view edge by one and a half ship angles, then converts to degrees.
        // For example, an edge of 0.5 rad with a ship angle of 0.067 gives 0.5 − 0.1 = 0.4 rad,
        // about 22.9°. It reads shipTransform with !!, so it needs a ship to exist.
        return ((edgeAngleRad - shipAngle * 1.5f) * 180f / Math.PI).toFloat()
    }

    /**
     * Tests a screen point against the moon's square: its scaled size is moon size times
     * moonSize, projected to screen.
     */
    fun isPointOnMoon(touchX: Int, touchY: Int): Boolean {
        val moon = moonTransform
        val moonPos = moon.position
        val cx = moonPos[0]
        val cy = moonPos[1]
        val cz = moonPos[2]
        // The square's side is the transform size scaled by the user's moon size setting.
        val size = moon.size * AppUtils.moonSize

        val center = projectToScreen(floatArrayOf(cx, cy, cz))
        val half = size / 2f
        // Projects the world corner at (x − half, y + half). With the y flip in projectToScreen,
        // this corner should map to the smaller screen x and y.
        val edge = projectToScreen(floatArrayOf(cx - half, cy + half, cz))

        // rectangle mirrored around the projected center
        val bounds = Rect(
            edge.x.toInt(), edge.y.toInt(),
            (center.x - edge.x + center.x).toInt(), (center.y - edge.y + center.y).toInt()
        )
        // The far corner mirrors edge through the projected centre. Rect.contains returns false
        // when the rectangle is empty or inverted, and it counts the right and bottom edges as
        // outside.
        return bounds.contains(touchX, touchY)
    }

    /**
     * Keeps frames at least 18 ms apart, which is about 55 frames per second at most. For example,
     * if 10 ms have passed since the last tick, it sleeps for 8 ms. The new tick is taken after
     * the sleep, so the time spent sleeping is not counted in the next frame's gap.
     */
    fun limitFrameRate() {
        val elapsed = SystemClock.elapsedRealtime() - lastTickMs
        val remaining = MIN_FRAME_TIME_MS - elapsed
        if (remaining > 0L) {
            SystemClock.sleep(remaining)
        }
        lastTickMs = SystemClock.elapsedRealtime()
    }

    abstract fun onDrawFrame()

    /**
     * Per-frame entry point. It stores the projection and viewport first, because every
     * unprojectToWorld call below depends on them. It then refreshes the scene state and, for each
     * optional element, either creates, places and draws it or releases it. Next it decides
     * whether the sky and lighthouse bitmaps can be kept or must be rebuilt, draws them and the
     * strobes, and passes the projection to the water shader. The last* fields and lastWidth are
     * written near the end, so the next frame compares against this one.
     */
    open fun drawScene(viewW: Int, viewH: Int, projectionMatrix: Matrix4) {
        camera = projectionMatrix
        viewport[0] = 0
        viewport[1] = 0
        viewport[2] = viewW
        viewport[3] = viewH

        // In theme mode 3 this call can pick a new random theme and write it to preferences, at
        // most once an hour.
        state = getSkyState()
        // Angle from the view axis to the viewport corner's world x at depth -60. It feeds the
        // ship and dolphin rotations.
        viewEdgeAngle = Math.atan((unprojectToWorld(0f, 0f, -60f).x / -60f).toDouble()).toFloat()
        flareSprite.draw(camera)

        if (AppUtils.showShip) {
            if (shipTransform != null && shipSprite != null) {
                // lastShipSize holds the previous ship size. The ship is rebuilt only
                // when the level changes, because its size comes from that level.
                if (state!!.shipSize != lastShipSize) {
                    clearShip()
                    createShip(state!!.shipSize)
                }
            } else {
                // Covers the first frame and any frame after clearShip: the ship is built straight
                // from the current size, with no comparison.
                createShip(state!!.shipSize)
            }
            val ship = shipTransform!!
            // Raises the ship by half its scaled height (21 units times its size).
            ship.setY(ship.size * 21f / 2f)
            shipSprite!!.draw(camera)
            shipSprite!!.animation.rotation = computeShipAngle(viewEdgeAngle)
        } else {
            clearShip()
        }
        // Recorded even while the ship is hidden. Showing the ship again after a size change still
        // takes the create branch above, because clearShip left the transform null.
        lastShipSize = state!!.shipSize

        if (AppUtils.showDolphins) {
            // createDolphins clears both lists itself, so the rebuild also works when only one of
            // the lists is empty.
            if (dolphinSprites.isEmpty() || dolphinTransforms.isEmpty()) {
                createDolphins()
            }
            for (j in dolphinSprites.indices) {
                dolphinSprites[j].draw(camera)
                // Each frame subtracts a fresh random 0 to 45 degrees from the view-edge angle in
                // degrees, so a dolphin's rotation changes on every draw.
                dolphinSprites[j].animation.rotation = (viewEdgeAngle * 180f / Math.PI).toFloat() - (Math.random() * 45.0).toFloat()
            }
        } else {
            clearDolphins()
        }

        if (AppUtils.showRandomStaticStars) {
            if (starSprites.isEmpty() || starTransforms.isEmpty()) {
                createRandomStaticStars(AppUtils.randomStaticStarsCount)
            }
            // Star bounds at depth -58.5: x from the negated edge x to the edge x, and y below
            // 0.99 of the top value.
            val spawnY = unprojectToWorld(0f, 0f, -58.5f).y
            val leftX = -unprojectToWorld(0f, 0f, -58.5f).x
            val rightX = unprojectToWorld(0f, 0f, -58.5f).x
            for (j in starSprites.indices) {
                starSprites[j].draw(camera)
                // Stars get a fresh random position every frame. y is drawn from [starMinY, 0.99 *
                // top edge).
                randomizePosition(starTransforms[j], leftX, rightX, 0.99f * spawnY, starMinY)
                starTransforms[j].setZ(-58.5f)
            }
        } else {
            clearStars()
        }

        if (AppUtils.showBirds) {
            if (birdSprites.isEmpty() || birdTransforms.isEmpty()) {
                createBirds()
            }
            // Birds use depth -28. x is scale / 2 times the edge x, so birdsFrequency 0 puts them
            // 16 edge-widths out. y is redrawn in [0.8, 0.8 × top) on every frame.
            val baseY = unprojectToWorld(0f, 0f, -28f).y
            val offsetX = unprojectToWorld(0f, 0f, -28f).x
            val maxY = baseY * 0.8f
            for (j in birdSprites.indices) {
                birdSprites[j].draw(camera)
                val scale = 32f - AppUtils.birdsFrequency * 30 / 100f
                birdTransforms[j].setX(scale / 2f * offsetX)
                val height = (Random().nextDouble() * (maxY - 0.8f) + 0.8f).toFloat()
                birdTransforms[j].setY(height)
                birdTransforms[j].setZ(-28f)
                val heightOffset = (Random().nextDouble() * 1.2f + -0.6f).toFloat()
                birdSprites[j].height = heightOffset
            }
        } else {
            clearBirds()
        }

        // Shooting stars share the showBirds switch, so they appear and disappear together with
        // the birds.
        if (AppUtils.showBirds) {
            if (shootingStarSprites.isEmpty() || shootingStarTransforms.isEmpty()) {
                createShootingStars()
            }
            val hy = unprojectToWorld(0f, 0f, -28f).y
            val hNegX = -unprojectToWorld(0f, 0f, -28f).x
            val maxY = hy * 0.8f
            for (j in shootingStarSprites.indices) {
                shootingStarSprites[j].draw(camera)
                val freq = 32f - AppUtils.birdsFrequency * 30 / 100f
                // Uses the negated edge x, which puts shooting stars on the opposite side from the
                // birds at the same depth.
                shootingStarTransforms[j].setX(freq / 2f * hNegX)
                val y = (Random().nextDouble() * (maxY - 0.8f) + 0.8f).toFloat()
                shootingStarTransforms[j].setY(y)
                shootingStarTransforms[j].setZ(-28f)
                val offset = (Random().nextDouble() * 1.2f + -0.6f).toFloat()
                shootingStarSprites[j].height = offset
            }
        } else {
            clearShootingStars()
        }

        // The lighthouse is shown only when both the user setting and the scene allow it.
        if (AppUtils.showLightHouse && state!!.showLighthouse) {
            if (lighthouseTransform != null && lighthouseSprite != null) {
                val nightMode = lastLighthouseFar
                // lastLighthouseFar records the lighthouse distance (far or near) of the previous frame. When it differs, the
                // lighthouse is rebuilt with the other sprite and scale.
                if (nightMode != null && nightMode != AppUtils.lighthouseFar) {
                    releaseLighthouse()
                    createLighthouse()
                }
            } else {
                createLighthouse()
            }
            // Far layout: with size 0.06, the width is 3.84. The sprite is raised by 1.92 and its
            // x is placed one width in from the negated edge x at depth -56.
            if (AppUtils.lighthouseFar) {
                val w = lighthouseTransform!!.size * 64f
                val centerShift = -unprojectToWorld(0f, 0f, -56f).x
                lighthouseTransform!!.setY(w / 2f)
                lighthouseTransform!!.setX(centerShift + w)
            } else {
                val scale = lighthouseTransform!!.size
                val cx = unprojectToWorld(0f, 0f, -36f).x
                lighthouseTransform!!.setY(scale * 469f / 2f)
                lighthouseTransform!!.setX(cx - scale * 569f / 2f)
            }
        } else {
            releaseLighthouse()
        }

        if (AppUtils.showLightHouse && state!!.showLighthouse && !AppUtils.lighthouseFar) {
            if (nearStrobeTransform == null || nearStrobeAnimation == null) {
                createNearStrobe()
            }
            // Only reached when the lighthouse block above ran with the same conditions, so
            // lighthouseTransform is non-null here.
            val strobe = nearStrobeTransform!!
            val lighthouse = lighthouseTransform!!
            val lighthouseX = lighthouse.position[0]
            // With size 0.011, the strobe sits about 1.82 to the right of the lighthouse x and
            // about 4.64 up.
            strobe.setX(lighthouse.size * 569f / 2f * 0.5809859f + lighthouseX)
            nearStrobeTransform!!.setY(lighthouseTransform!!.size * 469f * 0.8997868f)
            // Depth -35.95 sits just in front of the lighthouse at -36, so the strobe draws over it. The
            // far strobe at -55.95 relates to the far lighthouse at -56 the same way.
            nearStrobeTransform!!.setZ(-35.95f)
        } else {
            // Nulling the transform as well as the animation makes the null check above rebuild
            // both the next time the near strobe is needed.
            nearStrobeTransform = null
            val ha = nearStrobeAnimation
            if (ha != null) {
                ha.release()
                nearStrobeAnimation!!.animation.release()
                nearStrobeAnimation = null
            }
        }

        if (AppUtils.showLightHouse && state!!.showLighthouse && AppUtils.lighthouseFar) {
            if (farStrobeTransform == null || farStrobeAnimation == null) {
                createFarStrobe()
            }
            val strobe = farStrobeTransform!!
            val lighthouse = lighthouseTransform!!
            // With size 0.06, the strobe sits 0.135 to the left of the far lighthouse x and about
            // 3.34 up.
            strobe.setX(lighthouse.position[0] - lighthouse.size * 64f / 2f * 0.0703125f)
            farStrobeTransform!!.setY(lighthouseTransform!!.size * 64f * 0.87109375f)
            farStrobeTransform!!.setZ(-55.95f)
        } else {
            farStrobeTransform = null
            val ma = farStrobeAnimation
            if (ma != null) {
                ma.release()
                farStrobeAnimation!!.animation.release()
                farStrobeAnimation = null
            }
        }

        // Sky height is skyHeightScale times the world y unprojected at depth -60 from screen
        // (viewH / 2, 0).
        val skyHeight = state!!.skyHeightScale * unprojectToWorld(viewH / 2f, 0f, -60f).y
        // In portrait the width follows the scene ratio alone. In landscape it is at least the
        // full view width at depth -60. For example, a height of 20 with ratio 1.5878906 gives
        // about 31.76, but a view 40 units wide makes the width 40.
        val skyWidth: Float = if (viewH >= viewW) {
            state!!.skyWidthRatio * skyHeight
        } else {
            Math.max(state!!.skyWidthRatio * skyHeight, Math.abs(unprojectToWorld(viewW.toFloat(), 0f, -60f).x * 2f))
        }
        skyTransform!!.setY(skyHeight / 2f)
        skyTransform!!.setZ(-60f)

        // Altitude change in degrees × 60, truncated to an int. A value of 30 or more means the
        // sun moved at least 0.5°; for example, 5.0° to 5.6° gives 36.
        val angleDiff = (Math.abs(lastSunAltitude - state!!.sunAltitude) * 60f).toInt()
        var needsRegen = true
        if (skySprite != null) {
            val skyName = lastSkyName
            // Reuse requires an existing sky sprite, the same scene name and the same view width
            // as the previous frame.
            if (skyName != null && skyName == state!!.sceneName && viewW == lastWidth) {
                var crossedThreshold = false
                // In theme mode 2, an altitude change of at least 0.5° forces regeneration unless
                // both altitudes are at or above 15° or both are at or below -15°. For example, 20
                // to 14 regenerates, while 20 to 30 does not.
                if (AppUtils.themeMode == 2 && angleDiff >= 30) {
                    val previous = lastSunAltitude
                    if ((previous < 15f || state!!.sunAltitude < 15f) && (previous > -15f || state!!.sunAltitude > -15f)) {
                        crossedThreshold = true
                    }
                }
                if (!crossedThreshold) {
                    val showLighthouse = AppUtils.showLightHouse
                    // With the lighthouse shown, reuse also needs the last frame to have shown it and to
                    // have used the same lighthouse distance. lastShowLighthouse and lastLighthouseFar are written
                    // after drawing, so the comparison is always against the previous frame.
                    if ((!showLighthouse || lastShowLighthouse != null && lastLighthouseFar != null) &&
                        (!showLighthouse || lastShowLighthouse == true) &&
                        (!AppUtils.showLightHouse || lastLighthouseFar == AppUtils.lighthouseFar)
                    ) {
                        needsRegen = false
                    }
                }
            }
        }

        if (needsRegen) {
            // The flare height changes only when the sky is rebuilt.
            flareTransform!!.setY(state!!.flareHeight)
            val sceneState = state!!
            val skyBitmap: Bitmap?
            if (sceneState.sceneImageResId == 0) {
                val context = this.context!!
                val altitude = sceneState.sunAltitude
                skyBitmap = run blend@{
                    // Altitude bands: above 10° uses one image unblended. (1, 10], (-3, 1], (-6,
                    // -3] and (-12, -6] each blend two neighbouring images. -12° and below uses
                    // the last image. A NaN altitude fails every comparison and reaches that last
                    // case.
                    if (altitude > 10f) {
                        return@blend BitmapDecoder.decodeSampledBitmapFromResource(context.resources, 2131231056, 512, 512)
                    }
                    // pick the two sky images around the current sun altitude
                    val startBitmap: Bitmap
                    val endBitmap: Bitmap
                    var fraction: Float
                    if (altitude > 1f) {
                        startBitmap = BitmapDecoder.decodeSampledBitmapFromResource(context.resources, 2131231056, 512, 512)
                        endBitmap = BitmapDecoder.decodeSampledBitmapFromResource(context.resources, 2131231239, 512, 512)
                        // For example, altitude 5.5 gives (10 − 5.5) / 9 = 0.5. At altitude 10 the
                        // fraction is 0, which means the start image.
                        fraction = (10f - altitude) / 9f
                    } else if (altitude > -3f) {
                        startBitmap = BitmapDecoder.decodeSampledBitmapFromResource(context.resources, 2131231239, 512, 512)
                        endBitmap = BitmapDecoder.decodeSampledBitmapFromResource(context.resources, 2131231278, 512, 512)
                        fraction = (1f - altitude) / 4f
                    } else if (altitude > -6f) {
                        startBitmap = BitmapDecoder.decodeSampledBitmapFromResource(context.resources, 2131231278, 512, 512)
                        endBitmap = BitmapDecoder.decodeSampledBitmapFromResource(context.resources, 2131231285, 512, 512)
                        fraction = (-3f - altitude) / 3f
                    } else {
                        if (!(altitude > -12f)) {
                            return@blend BitmapDecoder.decodeSampledBitmapFromResource(context.resources, 2131231295, 512, 512)
                        }
                        startBitmap = BitmapDecoder.decodeSampledBitmapFromResource(context.resources, 2131231285, 512, 512)
                        endBitmap = BitmapDecoder.decodeSampledBitmapFromResource(context.resources, 2131231295, 512, 512)
                        fraction = (-6f - altitude) / 6f
                    }
                    // Inside its own band each formula already lies between 0 and 1. The clamps
                    // only bound values at the band limits.
                    if (fraction > 1f) {
                        fraction = 1f
                    }
                    if (fraction < 0f) {
                        fraction = 0f
                    }

                    // getPixels on endBitmap uses the start image's width and height, so both
                    // resources must decode to at least that size.
                    val height = startBitmap.height
                    val width = startBitmap.width
                    val blended = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val pixelCount = width * height
                    val startPixels = IntArray(pixelCount)
                    val endPixels = IntArray(pixelCount)
                    val outPixels = IntArray(pixelCount)
                    startBitmap.getPixels(startPixels, 0, width, 0, 0, width, height)
                    endBitmap.getPixels(endPixels, 0, width, 0, 0, width, height)
                    for (index in 0 until pixelCount) {
                        val startColor = startPixels[index]
                        // Splits each ARGB pixel into 8-bit red, green and blue. Alpha is not
                        // read, because the output is made opaque.
                        val startRed = (startColor ushr 16) and 0xff
                        val startGreen = (startColor ushr 8) and 0xff
                        val startBlue = startColor and 0xff
                        val endColor = endPixels[index]
                        var red = (endColor ushr 16) and 0xff
                        var green = (endColor ushr 8) and 0xff
                        var blue = endColor and 0xff
                        val startRedF = startRed.toFloat()
                        val mixedRed = RendererHelpers.lerp(red.toFloat(), startRedF, fraction, startRedF).toInt()
                        val startGreenF = startGreen.toFloat()
                        val mixedGreen = RendererHelpers.lerp(green.toFloat(), startGreenF, fraction, startGreenF).toInt()
                        val startBlueF = startBlue.toFloat()
                        val mixedBlue = RendererHelpers.lerp(blue.toFloat(), startBlueF, fraction, startBlueF).toInt()
                        // take the mixed value only if it does not overshoot the end value
                        if (if (startRed > red) mixedRed >= red else mixedRed <= red) {
                            red = mixedRed
                        }
                        if (if (startGreen > green) mixedGreen >= green else mixedGreen <= green) {
                            green = mixedGreen
                        }
                        if (if (startBlue > blue) mixedBlue >= blue else mixedBlue <= blue) {
                            blue = mixedBlue
                        }
                        // Alpha is forced to 0xff, so the blended sky is fully opaque.
                        outPixels[index] = ((red and 0xff) shl 16) or 0xff000000.toInt() or ((green and 0xff) shl 8) or (blue and 0xff)
                    }
                    blended.setPixels(outPixels, 0, width, 0, 0, width, height)
                    // Both source bitmaps are recycled once their pixels have been copied into the
                    // blend.
                    startBitmap.recycle()
                    endBitmap.recycle()
                    blended
                }
                // lastSunAltitude is updated only on the altitude-blend path. A scene with its own
                // image leaves it at the previous altitude.
                lastSunAltitude = state!!.sunAltitude
            } else {
                skyBitmap = BitmapDecoder.decodeSampledBitmapFromResource(context!!.resources, state!!.sceneImageResId, 512, 512)
            }

            // The lighthouse texture is recoloured only when a lighthouse sprite exists, and it
            // uses the sky bitmap just produced.
            if (skyBitmap != null && lighthouseSprite != null) {
                val height = skyBitmap.height
                val width = skyBitmap.width
                val pixelCount = width * height
                val pixels = IntArray(pixelCount)
                skyBitmap.getPixels(pixels, 0, width, 0, 0, width, height)
                var redSum = 0
                var blueSum = 0
                var greenSum = 0
                var counted = 0
                for (index in 0 until pixelCount) {
                    val color = pixels[index]
                    redSum += Color.red(color)
                    greenSum += Color.green(color)
                    blueSum += Color.blue(color)
                    counted++
                }
                // Average channel value over all pixels, computed with integer division before
                // conversion to float. For example, a true mean of 78.6 becomes 78.
                val brightness = ((redSum + blueSum + greenSum) / (counted * 3)).toFloat()
                val lighthouseBitmap: Bitmap
                // Brightness above 119 uses the plain lighthouse image. Far images decode at 256
                // and near images at 512.
                if (brightness > 119f) {
                    val resources = context!!.resources
                    val far = AppUtils.lighthouseFar
                    lighthouseBitmap = BitmapDecoder.decodeSampledBitmapFromResource(
                        resources,
                        if (far) 2131230932 else 2131230935,
                        if (far) 256 else 512,
                        if (far) 256 else 512
                    )
                } else {
                    // darker skies tint the lighthouse between the two variants
                    val fraction = Math.min((Math.max(Math.min(brightness, 119f), 37f) - 37f) / 82f, 1f)
                    val resources = context!!.resources
                    val far = AppUtils.lighthouseFar
                    val endBitmap = BitmapDecoder.decodeSampledBitmapFromResource(
                        resources,
                        if (far) 2131230933 else 2131230936,
                        if (far) 256 else 512,
                        if (far) 256 else 512
                    )
                    val resources1 = context!!.resources
                    val far1 = AppUtils.lighthouseFar
                    val startBitmap = BitmapDecoder.decodeSampledBitmapFromResource(
                        resources1,
                        if (far1) 2131230934 else 2131230937,
                        if (far1) 256 else 512,
                        if (far1) 256 else 512
                    )
                    // As with the sky, endBitmap is read with startBitmap's dimensions, so both
                    // variants must decode to at least the same size.
                    val height1 = startBitmap.height
                    val width1 = startBitmap.width
                    lighthouseBitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888)
                    val count1 = width1 * height1
                    val startPixels = IntArray(count1)
                    val endPixels = IntArray(count1)
                    val outPixels = IntArray(count1)
                    startBitmap.getPixels(startPixels, 0, width1, 0, 0, width1, height1)
                    endBitmap.getPixels(endPixels, 0, width1, 0, 0, width1, height1)
                    for (index in 0 until count1) {
                        val startColor = startPixels[index]
                        val startAlpha = (startColor ushr 24) and 0xff
                        val startRed = (startColor ushr 16) and 0xff
                        val startGreen = (startColor ushr 8) and 0xff
                        val startBlue = startColor and 0xff
                        val endColor = endPixels[index]
                        var alpha = (endColor ushr 24) and 0xff
                        var red = (endColor ushr 16) and 0xff
                        var green = (endColor ushr 8) and 0xff
                        var blue = endColor and 0xff
                        val startAlphaF = startAlpha.toFloat()
                        val mixedAlpha = RendererHelpers.lerp(alpha.toFloat(), startAlphaF, fraction, startAlphaF).toInt()
                        val startRedF = startRed.toFloat()
                        val mixedRed = RendererHelpers.lerp(red.toFloat(), startRedF, fraction, startRedF).toInt()
                        val startGreenF = startGreen.toFloat()
                        val mixedGreen = RendererHelpers.lerp(green.toFloat(), startGreenF, fraction, startGreenF).toInt()
                        val startBlueF = startBlue.toFloat()
                        val mixedBlue = RendererHelpers.lerp(blue.toFloat(), startBlueF, fraction, startBlueF).toInt()
                        if (if (startAlpha > alpha) mixedAlpha >= alpha else mixedAlpha <= alpha) {
                            alpha = mixedAlpha
                        }
                        if (if (startRed > red) mixedRed >= red else mixedRed <= red) {
                            red = mixedRed
                        }
                        if (if (startGreen > green) mixedGreen >= green else mixedGreen <= green) {
                            green = mixedGreen
                        }
                        if (if (startBlue > blue) mixedBlue >= blue else mixedBlue <= blue) {
                            blue = mixedBlue
                        }
                        // Unlike the sky blend, alpha is mixed too, so the lighthouse keeps its
                        // transparent edges.
                        outPixels[index] = ((alpha and 0xff) shl 24) or ((red and 0xff) shl 16) or ((green and 0xff) shl 8) or (blue and 0xff)
                    }
                    lighthouseBitmap.setPixels(outPixels, 0, width1, 0, 0, width1, height1)
                    endBitmap.recycle()
                    startBitmap.recycle()
                }
                // The sprite's old texture is released before the new texture id is assigned.
                lighthouseSprite!!.release()
                lighthouseSprite!!.textureId = TaggedAdapter.loadTexture(lighthouseBitmap, true)
            }

            if (skyBitmap != null) {
                val sky = skySprite
                // The existing sprite is reused only when the new size exactly matches its width
                // and height. Any change releases the old one and builds a new SkyLayer.
                if (sky != null && skyWidth == sky.width && skyHeight == sky.height) {
                    sky.release()
                    skySprite!!.textureId = TaggedAdapter.loadTexture(skyBitmap, true)
                } else {
                    // Safe calls cover the first build, when no sky sprite exists yet.
                    sky?.release()
                    sky?.animation?.release()
                    skySprite = SkyLayer(textureLoader, skyBitmap, skyWidth, skyHeight)
                }
            } else {
                // With no bitmap, the sky sprite is removed, and no sky is drawn until a later
                // regeneration produces one.
                if (skySprite != null) {
                    skySprite!!.animation.release()
                    skySprite!!.release()
                    skySprite = null
                }
            }
        }

        skySprite?.draw(camera)
        lighthouseSprite?.draw(camera)
        // Recorded after drawing, so the next frame's sky reuse check and lighthouse rebuild check
        // compare against this frame.
        lastLighthouseFar = AppUtils.lighthouseFar
        lastShowLighthouse = AppUtils.showLightHouse
        nearStrobeAnimation?.draw(camera)
        farStrobeAnimation?.draw(camera)

        // framebuffers and waterRenderer are created in initialize and read with !!, so drawScene
        // before initialize throws.
        val fb = framebuffers!!
        fb.viewWidth = viewW
        fb.viewHeight = viewH

        // Loads this frame's projection into the water shader. glUseProgram(0) then unbinds the
        // program so later GL calls do not run with it.
        val shader = waterRenderer!!.shader
        shader.start()
        ShaderProgram.loadMatrix(shader.projectionMatrixLocation, camera!!.elements)
        GLES20.glUseProgram(0)

        // lastWidth is in the companion object, so every renderer instance shares it.
        lastWidth = viewW
    }

    /**
     * Sets up GL resources and the starting sprite set. It calls GLES functions, so it needs a
     * current GL context. It must run before drawScene, which dereferences framebuffers,
     * waterRenderer, flareTransform, skyTransform and flareSprite.
     */
    open fun initialize(renderContext: Context) {
        context = renderContext
        initTimeMs = System.currentTimeMillis()

        textureLoader = TaggedAdapter(2, context!!)
        cameraPosition = Matrix4(floatArrayOf(0f, 3f, 0f))

        val fb = WaterFramebuffers()
        var showLighthouse = true
        // These one-element arrays are replaced by the framebuffer and texture arrays created
        // below.
        fb.reflectionFramebuffer = IntArray(1)
        fb.reflectionTexture = IntArray(1)
        fb.refractionFramebuffer = IntArray(1)
        fb.refractionTexture = IntArray(1)

        val buf1 = IntArray(1)
        // Each framebuffer is generated, bound, given one colour draw buffer and a texture
        // attachment created while it is still bound, and only then is the default framebuffer
        // rebound.
        GLES20.glGenFramebuffers(1, buf1, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buf1[0])
        // glDrawBuffers is a GLES 3.0 call, and the shaders below use "#version 300 es", so a GLES
        // 3 context is required.
        GLES30.glDrawBuffers(1, intArrayOf(GLES30.GL_COLOR_ATTACHMENT0), 0)
        fb.reflectionFramebuffer = buf1
        fb.reflectionTexture = WaterFramebuffers.createTextureAttachment()
        fb.bindDefaultFramebuffer()

        val buf2 = IntArray(1)
        GLES20.glGenFramebuffers(1, buf2, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buf2[0])
        GLES30.glDrawBuffers(1, intArrayOf(GLES30.GL_COLOR_ATTACHMENT0), 0)
        fb.refractionFramebuffer = buf2
        fb.refractionTexture = WaterFramebuffers.createTextureAttachment()
        fb.bindDefaultFramebuffer()

        framebuffers = fb

        // The vertex shader places each position on the y = 0 plane, tiles the texture coordinates
        // six times, and passes on the clip-space position and the vector to the camera. The
        // fragment shader turns clip space into screen coordinates and offsets them with a dudv
        // map shifted by moveFactor and scaled by waveStrength. It samples refraction normally and
        // reflection with y negated, both clamped just inside the texture, mixes them by the view
        // ray's upward component raised to 1.5, then blends 10% toward dark grey.
        val shader = WaterShader(
            "#version 300 es\n\nprecision mediump float;\nin vec2 position;\nout vec2 textureCoords;\nout vec4 clipSpace;\nout vec3 toCameraVector;\nuniform mat4 projectionMatrix;\nuniform mat4 viewMatrix;\nuniform mat4 modelMatrix;\nuniform vec3 cameraPosition;\nconst float t1 = 6.0;\nvoid main(void) {\n    vec4 worldPosition = modelMatrix * vec4(position.x, 0.0, position.y, 1.0);\n    clipSpace = projectionMatrix * viewMatrix * worldPosition;\n    gl_Position = clipSpace;\n\t textureCoords = vec2(position.x / 2.0 + 0.5, position.y / 2.0 + 0.5) * t1;\n    toCameraVector = cameraPosition - worldPosition.xyz;\n}",
            "#version 300 es\n\nprecision mediump float;\nin vec2 textureCoords;\nin vec4 clipSpace;\nin vec3 toCameraVector;\nuniform sampler2D reflectionTexture;\nuniform sampler2D refractionTexture;\nuniform sampler2D dudvMap;\nuniform float moveFactor;\nuniform float waveStrength;\nconst float r1 = 1.5;\nout vec4 fragmentColor;\nvoid main(void) {\n    vec2 n1 = (clipSpace.xy / clipSpace.w) / 2.0 + 0.5;\n    vec2 f1 = vec2(n1.x, n1.y);\n    vec2 fl1 = vec2(n1.x, -n1.y);\n    vec2 d1 = texture(dudvMap, vec2(textureCoords.x + moveFactor, textureCoords.y)).rg * 0.1;\n    d1 = textureCoords + vec2(d1.x, d1.y +  moveFactor);\n    vec2 tot1 = (texture(dudvMap, d1).rg * 2.0 - 1.0) * waveStrength;\n    f1 += tot1;\n    f1 = clamp(f1, 0.001, 0.999);\n    fl1 += tot1;\n    fl1.x = clamp(fl1.x, 0.001, 0.999);\n    fl1.y = clamp(fl1.y, -0.999, -0.001);\n    vec4 fl2 = texture(reflectionTexture, fl1);\n    vec4 fr2 = texture(refractionTexture, f1);\n    vec3 v1 = normalize(toCameraVector);\n    float fr3 = dot(v1, vec3(0.0, 1.0, 0.0));\n    fr3 = pow(fr3, r1);\n    fragmentColor = mix(fl2, fr2, fr3);\n    fragmentColor = mix(fragmentColor, vec4(0.1, 0.1, 0.1, 1.0), 0.1);\n}"
        )
        waterRenderer = WaterRenderer(textureLoader, shader, framebuffers)

        waterScene = Scene()
        // The up vector's fourth element is -0, and the down vector's is 0.
        upVector = floatArrayOf(0f, 1f, 0f, -0f)
        downVector = floatArrayOf(0f, -1f, 0f, 0f)

        // Resetting these to null makes the first drawScene treat the sky as changed and skip the
        // lighthouse distance comparison.
        lastSkyName = null
        lastLighthouseFar = null
        lastShowLighthouse = null
        skyTransform = SpriteTransform()
        skySprite = null
        moonTransform = SpriteTransform()
        moonSprite = null

        // Stores the build time and the current moon phase, sky and glow settings, so later
        // changes to those settings can be detected.
        moonBuiltMs = System.currentTimeMillis()
        lastMoonPhase = AppUtils.moonPhase
        wasSkyEnabled = AppUtils.skyEnabled
        // The night state starts at -1.
        lastNightState = -1
        lastMoonGlow = AppUtils.moonGlow

        // The flare is a 256 × 16 layer at depth -57 that turns at 0.1.
        flareTransform = SpriteTransform(floatArrayOf(10f, 0f, -57f), 0.1f)
        flareSprite = SkyLayer(textureLoader, 2131230854, 256f, 16f)
        flareSprite.animation.turnRate = 0.1f

        // When a scene state is fetched here, the ship setup below reuses it, so getSkyState runs
        // at most once during initialize.
        val stateForLighthouse: SceneSettings?
        if (AppUtils.showLightHouse) {
            val mode = AppUtils.themeMode
            // Only theme modes 0 and 1 consult the scene for the lighthouse. Other modes keep
            // showLighthouse true.
            if (mode != 0 && mode != 1) {
                stateForLighthouse = null
            } else {
                stateForLighthouse = getSkyState()
                showLighthouse = stateForLighthouse.showLighthouse
            }
            if (showLighthouse) {
                createLighthouse()
            } else {
                releaseLighthouse()
            }
        } else {
            releaseLighthouse()
            stateForLighthouse = null
        }

        // Exactly one strobe exists after this, the one matching the lighthouse distance, and only
        // when the lighthouse is shown. Otherwise neither exists.
        if (AppUtils.showLightHouse && showLighthouse && !AppUtils.lighthouseFar) {
            createNearStrobe()
        } else {
            nearStrobeTransform = null
            if (nearStrobeAnimation != null) {
                nearStrobeAnimation!!.release()
                nearStrobeAnimation!!.animation.release()
                nearStrobeAnimation = null
            }
        }

        if (AppUtils.showLightHouse && showLighthouse && AppUtils.lighthouseFar) {
            createFarStrobe()
        } else {
            farStrobeTransform = null
            if (farStrobeAnimation != null) {
                farStrobeAnimation!!.release()
                farStrobeAnimation!!.animation.release()
                farStrobeAnimation = null
            }
        }

        if (AppUtils.showShip) {
            // Reuses the state fetched for the lighthouse when there is one, and otherwise fetches
            // it now.
            val currentState = stateForLighthouse ?: getSkyState()
            createShip(currentState.shipSize)
        } else {
            clearShip()
        }

        if (AppUtils.showDolphins) {
            createDolphins()
        } else {
            clearDolphins()
        }

        // Shooting stars, like birds, follow the showBirds setting.
        if (AppUtils.showBirds) {
            createShootingStars()
        } else {
            clearShootingStars()
        }

        if (AppUtils.showBirds) {
            createBirds()
        } else {
            clearBirds()
        }

        // With stars enabled, the method returns right after creating them. Otherwise the star
        // lists are released.
        if (AppUtils.showRandomStaticStars) {
            createRandomStaticStars(AppUtils.randomStaticStarsCount)
            return
        }
        clearStars()
    }

    /**
     * Mirror of updateShootingStars in the other direction. Each bird is drawn, and once its x
     * passes four times the negated edge x, it respawns at a random depth in [-28, -20), out to
     * the right at spread × edge x, with a new y and height offset. y is then clamped into [0.8,
     * 0.8 × edge y] at the bird's current depth.
     */
    fun updateBirds() {
        for (i in birdSprites.indices) {
            val sprite = birdSprites[i]
            val transforms = birdTransforms
            sprite.draw(transforms[i], cameraPosition, upVector)

            val zDepth = transforms[i].position[2]
            val screenHalfTopY = unprojectToWorld(0f, 0f, zDepth).y
            val leftScreenX = -unprojectToWorld(0f, 0f, zDepth).x
            var minSpawnY = screenHalfTopY * 0.8f

            // once it has left the left side, respawn on the right at a new depth
            if (transforms[i].position[0] < leftScreenX * 4.0f) {
                val rndZ = (Random().nextDouble() * 8.0 + -28.0).toFloat()
                val newHalfTopY = unprojectToWorld(0f, 0f, rndZ).y
                val newRightX = unprojectToWorld(0f, 0f, rndZ).x
                transforms[i].setZ(rndZ)
                val spread = 32f - AppUtils.birdsFrequency * 30 / 100f
                // With birdsFrequency 0 the bird restarts 32 edge-widths out. With 100 it restarts
                // 2 edge-widths out.
                transforms[i].setX(spread * newRightX)
                minSpawnY = newHalfTopY * 0.8f
                val newY = (Random().nextDouble() * (minSpawnY - 0.8f) + 0.8f).toFloat()
                transforms[i].setY(newY)
                val heightOffset = (Random().nextDouble() * 1.2f + -0.6f).toFloat()
                birdSprites[i].height = heightOffset
            }

            // Runs on every call, so any out-of-range y is pulled back, not only a respawned one.
            if (transforms[i].position[1] < 0.8f) {
                transforms[i].setY(0.8f)
            } else if (transforms[i].position[1] > minSpawnY) {
                transforms[i].setY(minSpawnY)
            }
        }
    }

    companion object {
        /**
         * Minimum gap between frames, used by limitFrameRate.
         */
        private const val MIN_FRAME_TIME_MS = 18L

        @JvmField
        var lastWidth = 0

        @JvmField
        var initTimeMs = 0L

        @JvmField
        var timeScale = 0f

        @JvmStatic
        fun randomizePosition(transform: SpriteTransform, minX: Float, maxX: Float, maxY: Float, minY: Float) {
            transform.setX((Random().nextDouble() * (maxX - minX) + minX).toFloat())
            transform.setY((Random().nextDouble() * (maxY - minY) + minY).toFloat())
        }

        @JvmStatic
        fun getSkyState(): SceneSettings {
            val s = AppUtils.themeMode
            if (s == 0) {
                return SceneButtons.createSceneSettings(AppUtils.theme)
            }
            if (s == 3) {
                // a new random theme at most once an hour
                if (Math.abs(System.currentTimeMillis() - AppUtils.lastRandomThemeSetTimeMs) > 3600000L) {
                    val themes = arrayOf(
                        "sunset", "twilight", "morning", "sunset2", "sunset3", "sunset4",
                        "sunset5", "sunset6", "sunset7", "twilight2", "sunset9", "sunset10",
                        "sunset11", "sunset12", "sunset13", "sunset14", "sunset15", "sunset16",
                        "sunset18", "sunset19", "sunset20", "sunset21", "sunset22", "sunset23",
                        "sunset24", "sunset26", "sunset27", "sunset28", "sunset29", "sunset30",
                        "sunset31", "sunset32", "sunset33", "sunset34", "sunset35", "sunset36",
                        "sunset37"
                    )

                    // If the pick equals the last theme, it draws once more, and that second draw
                    // can still repeat. With 37 themes, the chance of a repeat is (1/37)² ≈
                    // 0.0007.
                    val idx = Random().nextInt(themes.size)
                    AppUtils.lastRandomTheme =
                        themes[if (AppUtils.lastRandomTheme == themes[idx]) Random().nextInt(themes.size) else idx]
                    // The preference helpers take the value first and the key second.
                    AppUtils.putStringPref(AppUtils.lastRandomTheme, "lastRandomTheme")

                    AppUtils.lastRandomThemeSetTimeMs = System.currentTimeMillis()
                    AppUtils.putLongPref(AppUtils.lastRandomThemeSetTimeMs, "lastRandomThemeSetTimeMs")
                }
                return SceneButtons.createSceneSettings(AppUtils.lastRandomTheme)
            }
            if (s == 1) {
                // Calendar.getInstance uses the default time zone, so the hour is local time.
                val cal = Calendar.getInstance(Locale.getDefault())
                // Hours 0-5 map to night, 6-11 to morning, 12-17 to afternoon and 18-23 to evening.
                val hour = cal.get(Calendar.HOUR_OF_DAY)
                val themeKey = when {
                    hour < 6 -> AppUtils.nightTheme
                    hour < 12 -> AppUtils.morningTheme
                    hour < 18 -> AppUtils.afternoonTheme
                    else -> AppUtils.eveningTheme
                }
                return SceneButtons.createSceneSettings(themeKey)
            }
            if (s == 2) {
                // Without a valid location, mode 2 falls back to the chosen theme.
                if (AppUtils.locationValid) {
                    val lat = AppUtils.latitude
                    val lon = AppUtils.longitude

                    val sun = EphemerisValues()
                    val calFields = CalendarFields(Calendar.getInstance())
                    val jc = JulianConverter()
                    // Converts the current date to Julian form, whose centuries value feeds the
                    // sun's right ascension and declination.
                    jc.computeFromDate(calFields)
                    SunPosition.computeEphemeris(jc.centuriesJ2000, sun)

                    // Longitude is converted from degrees to radians before the hour angle is
                    // computed.
                    val ha = SiderealTime.hourAngle(
                        lon * 0.017453292519943295,
                        jc.julianDay, sun.rightAscension
                    )

                    val sp = Coordinates(ha, sun.declination)
                    val hc = UnitVector(sp)
                    // Rotating by 90° minus the latitude, in radians, moves the sun's direction
                    // from the equatorial frame to the local horizon frame. The latitude of the
                    // rotated vector is then the sun's altitude.
                    val hc2 = UnitVector.rotate(
                        Rotation.fromAngle(MathUtils.normalizeAngle(1.5707963267948966 - lat * 0.017453292519943295)), hc
                    )
                    hc2.computeLatitude()

                    // Radians to degrees.
                    val altitudeDeg = (hc2.latitude * 57.29577951308232).toFloat()

                    // Fixed settings for the altitude-driven scene. An image id of 0 sends
                    // drawScene down the blend path, and the constant scene name lets the sky be
                    // reused between frames.
                    val result = SceneSettings()
                    result.skyHeightScale = 1f
                    result.sceneName = "by_sun_altitude"
                    result.sceneImageResId = 0
                    result.sunAltitude = altitudeDeg
                    result.showLighthouse = true
                    result.flareHeight = 3f
                    result.skyWidthRatio = 1.5878906f
                    result.shipSize = 0.06f
                    result.moonLevel = 0
                    return result
                }
                return SceneButtons.createSceneSettings(AppUtils.theme)
            }
            return SceneButtons.createSceneSettings(AppUtils.theme)
        }

        @JvmStatic
        fun getMoonPhaseAngle(): Double {
            val now = CalendarFields(Calendar.getInstance())
            val converter = JulianConverter()
            converter.computeFromDate(now)

            val phase = Astronomy.computePhase(converter.centuriesJ2000)
            val mode = AppUtils.moonPhase
            // Modes 1, 2 and 3 give a quarter turn, a half turn or the computed phase as a
            // fraction of a full turn. Mode 0 and any other value give the fixed angle.
            if (mode != 0) {
                if (mode == 1) {
                    return Math.PI / 2.0
                }
                if (mode == 2) {
                    return Math.PI
                }
                if (mode == 3) {
                    // The phase fraction times a full turn. For example, a fraction of 0.25 gives
                    // π/2.
                    return phase.fraction * 2.0 * Math.PI
                }
            }
            return 0.5969026041820606
        }

        @JvmStatic
        fun isNightAngle(rad: Double): Boolean {
            if (!(rad <= 0.15707963267948966) && !(rad >= 6.126105674500097)) {
                return true
            }
            return !AppUtils.showMoonForNewMoon
        }
    }
}
